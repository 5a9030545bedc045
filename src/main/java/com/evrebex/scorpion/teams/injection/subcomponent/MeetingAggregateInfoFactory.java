/*
 * Dagger factory that gets a MeetingAggregateInfoEngine from AggregateInfoModule; both get() and
 * the static method ask the module through provideMeetingAggregateInfo each time they run.
 */
package com.evrebex.scorpion.teams.injection.subcomponent;

import com.evrebex.scorpion.teams.libs.meetingaggregateinfo.MeetingAggregateInfoEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MeetingAggregateInfoFactory implements Factory<MeetingAggregateInfoEngine> {
	private final AggregateInfoModule module;

	public MeetingAggregateInfoFactory(final AggregateInfoModule module) {
		this.module = module;
	}

	public static MeetingAggregateInfoFactory create(final AggregateInfoModule module) {
		return new MeetingAggregateInfoFactory(module);
	}

	public static MeetingAggregateInfoEngine provideMeetingAggregateInfo(final AggregateInfoModule module) {
		// Enforces a non-null engine: if the module returns null, Dagger's check throws
		// NullPointerException instead of handing null to the consumer.
		return Preconditions.checkNotNullFromProvides(module.provideMeetingAggregateInfo());
	}

	@Override
	public MeetingAggregateInfoEngine get() {
		return provideMeetingAggregateInfo(this.module);
	}
}
