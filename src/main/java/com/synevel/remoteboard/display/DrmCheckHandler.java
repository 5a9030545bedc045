/*
 * Retries the renderer setup once a second. Each message 1 checks whether win1 is unreserved; if
 * it is, the renderer is initialized at the board size, and if not, the failure is counted on the
 * renderer and the check is queued again.
 */
package com.synevel.remoteboard.display;

import android.os.Handler;
import android.os.Message;

import com.synevel.logger.Logger;
import com.synevel.remoteboard.screen.ScreenHelper;

class DrmCheckHandler extends Handler {
    final FrameBufferRenderer renderer;

    DrmCheckHandler(FrameBufferRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            Logger.verbose("check DRM 4K");
            if (HwcReserveHelper.INSTANCE.isWin1Unreserved()) {
                renderer.initRenderer((int) ScreenHelper.getBoardWidth(), (int) ScreenHelper.getBoardHeight());
                // Drops any other queued check, so a late message cannot run initRenderer a second
                // time.
                renderer.handler.removeMessages(1);
            } else {
                renderer.refreshCount++;
                // Nothing here resets refreshCount. Failures 1 to 9 queue another check and the
                // tenth ends the retries, so a run of failures gives ten checks in all.
                if (renderer.refreshCount < 10) {
                    renderer.handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    }
}
