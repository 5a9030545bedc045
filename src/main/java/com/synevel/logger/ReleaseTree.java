package com.synevel.logger;

import android.util.Log;

import timber.log.c_2;

/**
 * Reads Logger.minLevel on every call, so setMinLevel applies without replanting this tree.
 */
final class ReleaseTree extends c_2 {

	ReleaseTree(final Integer minOldLogFiles, final String logsDirPath){
		super(minOldLogFiles, logsDirPath);
	}

	// only log at or above the configured minimum level
	@Override
	protected boolean a(final String tag, final int priority){
		return priority >= Logger.minLevel;
	}

	// highest priority handled by this tree
	@Override
	protected int b(){
		return Log.ASSERT;
	}
}
