/*
 * Marks the sign service as a managed service, with no members of its own.
 */
package com.evrebex.scorpion.teams.meeting.factory.session

import com.evrebex.scorpion.teams.common.ManagedService

interface SignService : ManagedService
