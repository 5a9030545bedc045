/*
 * Marks the meeting aggregate info service as a ManagedService and adds no members of its own.
 */
package com.evrebex.scorpion.teams.aggregate.di

import com.evrebex.scorpion.teams.common.ManagedService

interface MeetingAggregateInfoService : ManagedService
