/*
 * Marker interface with no methods, implemented by RemoteCommandDispatcher.
 */
package com.synevel.remoteboard.note.remote;

public interface RemoteCommandListener {}
