/*
 * Keeps two lazily created page managers in static fields, one for each value of flag.
 * getController builds the requested one on first use and returns it on every later call, whatever
 * remotemode then says. When remotemode is true it builds a RemotePageManager given the same flag;
 * otherwise it builds a plain PageManager; either way it attaches a new PageChangeDispatcher.
 * reset(flag) drops one manager, so the next getController with that flag builds a fresh one.
 */
package com.synevel.remoteboard.note.remote.state;

import com.syviza.libeasinote.model.PageChangeDispatcher;
import com.syviza.libeasinote.model.PageManager;

public class StateHolder {
    private static PageManager controller_current = null;
    private static PageManager controller_other = null;

    public static PageManager getController(boolean remotemode, boolean flag) {
        if (flag) {
            if (controller_other == null) {
                controller_other = remotemode ? new RemotePageManager(true) : new PageManager();
                controller_other.setPageListener(new PageChangeDispatcher());
            }
            return controller_other;
        }
        if (controller_current == null) {
            controller_current = remotemode ? new RemotePageManager(false) : new PageManager();
            controller_current.setPageListener(new PageChangeDispatcher());
        }
        return controller_current;
    }

    public static void reset(boolean flag) {
        if (flag) {
            controller_other = null;
        } else {
            controller_current = null;
        }
    }
}
