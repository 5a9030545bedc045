/*
 * Declares the meeting control contract as a managed service with no members of its own.
 */
package com.evrebex.scorpion.teams.service.user.meetingcontrol

import com.evrebex.scorpion.teams.common.ManagedService

interface MeetingControl : ManagedService
