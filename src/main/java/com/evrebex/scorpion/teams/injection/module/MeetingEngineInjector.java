package com.evrebex.scorpion.teams.injection.module;

import com.evrebex.scorpion.teams.libs.bridge.NativeEventSource;
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine;

/**
 * Writes fields directly, so conferenceControlEngine and bridgingEngine must stay visible here.
 * The method names differ from the field names.
 */
public final class MeetingEngineInjector implements dagger.MembersInjector<ReactModulePackage> {
	public static void injectMeetingEngine(final ReactModulePackage instance,
			final IMeetingEngine conferenceEngine) {
		instance.conferenceControlEngine = conferenceEngine;
	}

	public static void injectEngineHelper(final ReactModulePackage instance,
			final NativeEventSource nativeEventSource) {
		instance.bridgingEngine = nativeEventSource;
	}

	/**
	 * Holds no provider of its own: the component passes the engines to the static setters.
	 */
	@Override
	public void injectMembers(final ReactModulePackage instance) {
	}
}
