package com.synevel.logger;

import android.util.Log;

import timber.log.FileLoggingTree;

/**
 * Reads Logger.minLevel on every call, so setMinLevel applies without replanting this tree.
 */
final class ReleaseTree extends FileLoggingTree {

	ReleaseTree(final Integer minOldLogFiles, final String logsDirPath){
		super(minOldLogFiles, logsDirPath);
	}

	// only log at or above the configured minimum level
	@Override
	protected boolean isLoggable(final String tag, final int priority){
		return priority >= Logger.minLevel;
	}

	// highest priority handled by this tree
	@Override
	protected int maxPriority(){
		return Log.ASSERT;
	}
}
