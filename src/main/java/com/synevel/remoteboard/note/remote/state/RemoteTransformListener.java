/*
 * Turns local drag and zoom matrices from the gesture helpers into outgoing transform messages for
 * the owning RemoteSelectState. Both callbacks return at once while owner.transforming is set,
 * because those matrices come from a peer. A zoom is sent with null shape ids and a drag with the
 * owner's selected ids. A drag with an empty selection, or a call with neither flag set, sends
 * nothing.
 */
package com.synevel.remoteboard.note.remote.state;

import android.graphics.Matrix;

import com.syviza.libeasinote.gesture.MatrixListener;
import com.synevel.logger.Logger;
import com.synevel.remoteboard.note.remote.command.DefaultSender;
import com.synevel.remoteboard.note.remote.command.RemoteMarkSender;

class RemoteTransformListener implements MatrixListener {
    final RemoteSelectState owner;

    RemoteTransformListener(RemoteSelectState owner) {
        this.owner = owner;
    }

    @Override
    public void onMatrixFinished(Matrix m) {
        if (owner.transforming) {
            return;
        }
        try {
            if (owner.zooming) {
                if (owner.useRemoteSender) {
                    RemoteMarkSender.INSTANCE.sendTransformEnd(owner.host.getPage().getPageId(),null, m);
                } else {
                    DefaultSender.INSTANCE.sendTransformEnd(owner.host.getPage().getPageId(), null, m);
                }
                owner.needsGlobalStart = true;
            } else if (owner.panning && !owner.selected.isEmpty()) {
                if (owner.useRemoteSender) {
                    RemoteMarkSender.INSTANCE.sendTransformEnd(owner.host.getPage().getPageId(), owner.getShapeIds(), m);
                } else {
                    DefaultSender.INSTANCE.sendTransformEnd(owner.host.getPage().getPageId(), owner.getShapeIds(), m);
                }
            }
        } catch (IllegalArgumentException e) {
            Logger.debug(RemoteSelectState.logTag, "remote whiteboard transform end error: " + e.getMessage());
        }
    }

    @Override
    public boolean onMatrixChange(Matrix m) {
        if (owner.transforming) {
            return true;
        }
        try {
            if (owner.zooming) {
                if (owner.useRemoteSender) {
                    RemoteMarkSender.INSTANCE.sendTransformProcessing(owner.host.getPage().getPageId(),null,m);
                } else {
                    DefaultSender.INSTANCE.sendTransformProcessing(owner.host.getPage().getPageId(), null, m);
                }
            } else if (owner.panning && !owner.selected.isEmpty()) {
                if (owner.useRemoteSender) {
                    RemoteMarkSender.INSTANCE.sendTransformProcessing(owner.host.getPage().getPageId(), owner.getShapeIds(), m);
                } else {
                    DefaultSender.INSTANCE.sendTransformProcessing(owner.host.getPage().getPageId(), owner.getShapeIds(), m);
                }
            }
        } catch (IllegalArgumentException e) {
            Logger.debug(RemoteSelectState.logTag, "remote whiteboard transform processing error: " + e.getMessage());
        }
        return true;
    }
}
