/*
 * Marker interface with no methods; the manager holds a field of this type as its server listener.
 */
package com.synevel.remoteboard;

public interface RemoteBoardListener {
}
