/*
 * Singleton that drives the framebuffer renderer. initialize starts FBManager with a device type
 * chosen by board and creates the handler, and initRenderer sets the renderer up at a given size.
 * Drawing tools bracket each gesture: disableFrameBufferPost takes the FBManager lock and sets
 * paused, render2 pushes dirty rects, and enableFrameBufferPost queues a full-board clean after
 * postDelay and releases the lock. The framebuffer, shell and handler calls run only when
 * BoardConstants.isTargetBoard is set, and they need initialize to have run first because handler
 * is created there.
 */
package com.synevel.remoteboard.display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.evrebex.synevel.fb.FBDeviceType;
import com.evrebex.synevel.fb.FBManager;
import com.evrebex.synevel.graphics.eraser.NativeEraser;
import com.syviza.libeasinote.util.ShellUtils;
import com.synevel.logger.Logger;
import com.synevel.remoteboard.screen.ScreenHelper;
import com.synevel.remoteboard.callback.BoardChecks;
import com.synevel.remoteboard.callback.BoardConstants;

import java.util.concurrent.atomic.AtomicBoolean;

public enum FrameBufferRenderer {
    INSTANCE;
    private Context context;
    /**
     * Delay in ms for the next queued clean. clearRunnable sets it back to 0, so a value from
     * setPostDelay covers one clean only.
     */
    private int postDelay = 0;

    /**
     * Clears the whole board rect from (0,0) to the board width and height, and resets postDelay
     * for the next schedule.
     */
    private Runnable clearRunnable = () -> {
        if (BoardConstants.isTargetBoard) {
            postDelay = 0;
            FBManager.getInstance().getRenderer().clean(new Rect(0, 0, (int) ScreenHelper.getBoardWidth(), (int) ScreenHelper.getBoardHeight()));
        }
    };

    /**
     * Set by disableFrameBufferPost and cleared by enableFrameBufferPost through getAndSet.
     * Repeated enable calls therefore unlock at most once per pause.
     */
    private AtomicBoolean paused = new AtomicBoolean(false);
    /**
     * recycleLayer2, destroyRenderer and recycleEraserContent act only when the view id they get
     * equals fragmentId or markId.
     */
    private int fragmentId = 0;
    private int markId = 0;

    /**
     * Number of failed win1 checks. DrmCheckHandler increments it and stops retrying at 10.
     */
    int refreshCount = 0;

    /**
     * Created in initialize and shared with DrmCheckHandler for the retry messages, the queued
     * clean and its cancellation.
     */
    Handler handler;
    private boolean enabled = true;

    public void recycleLayer2(int id, int view) {
        Logger.verbose("recycleLayer, view id:" + view + " the fragment id:" + fragmentId + " the mark id:" + markId);
        if (view == fragmentId || view == markId) {
            Logger.verbose("recycle layer: " + id);
            if (BoardConstants.isTargetBoard) {
                FBManager.getInstance().getRenderer().recycleLayer(id);
            }
        }
    }

    public void cancelClean() {
        if (BoardConstants.isTargetBoard) {
            handler.removeCallbacks(clearRunnable);
        }
    }

    /**
     * Clears every queued callback and message first, so neither a pending clean nor a DRM retry
     * can run against the destroyed renderer.
     */
    public void destroyRenderer(int view) {
        Logger.verbose("deInitRenderer, view id:" + view + " the fragment id:" + fragmentId + " the mark id:" + markId);
        if (view == fragmentId || view == markId) {
            Logger.verbose("deInitRenderer");
            if (BoardConstants.isTargetBoard) {
                handler.removeCallbacksAndMessages(null);
                FBManager.getInstance().getRenderer().destroy();
                // On the isRk3399 branch the win1 reservation is released with a callback that
                // does nothing. The is811Board branch writes to the same himm addresses as
                // initRenderer, but with different values.
                if (BoardChecks.isRk3399()) {
                    HwcReserveHelper.INSTANCE.setWin1Reserved(false, () -> {
                        return null;
                    });
                } else if (BoardChecks.is811Board()) {
                    ShellUtils.execCommand("himm 0xff580300 0x8");
                    ShellUtils.execCommand("himm 0xff580310 0x8");
                    ShellUtils.execCommand("himm 0xff5840ac 0xa");
                    ShellUtils.execCommand("himm 0xff584078 0x00");
                    ShellUtils.execCommand("himm 0xff58407c 0x00");
                }
            }
        }
    }

    public void recycleEraserContent(int view) {

        Logger.verbose("recycleEraserContent, view id:" + view + " the fragment id:" + fragmentId + " the mark id:" + markId);
        if (view == fragmentId || view == markId) {
            Logger.verbose("recycleEraserContent");
            if (BoardConstants.isTargetBoard) {
                NativeEraser.getInstance().recycle();
            }
        }
    }

    public void setMarkId(int markId) {
        Logger.verbose("set mark view id:" + markId);
        this.markId = markId;
    }

    public void setPostDelay(int delay) {
        if (BoardConstants.isTargetBoard) {
            postDelay = delay;
        }
    }

    /**
     * Picks HISI_CURSOR_FB when is811Board is true and RK_DRM otherwise, then creates the handler.
     * NativeEraser is sized from screen density: DENSITY_DEFAULT (160) times density and 240 times
     * density, so a density of 2.0 gives 320 and 480.
     */
    @SuppressLint("HandlerLeak")
    public void initialize(Context context) {
        Logger.verbose("init");
        if (BoardConstants.isTargetBoard) {
            this.context = context;
            if (BoardChecks.is811Board()) {
                FBManager.getInstance().start(this.context, FBDeviceType.HISI_CURSOR_FB);
            } else {
                FBManager.getInstance().start(this.context, FBDeviceType.RK_DRM);
            }
            handler = new DrmCheckHandler(this);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            NativeEraser.getInstance().init((int) (DisplayMetrics.DENSITY_DEFAULT * displayMetrics.density), (int) (240 * displayMetrics.density));
        }
    }

    /**
     * Schedules a board clean after postDelay ms, then clears the paused flag and releases the
     * lock that disableFrameBufferPost took.
     */
    public void enableFrameBufferPost() {
        if (BoardConstants.isTargetBoard && enabled) {
            Logger.verbose("enableFrameBufferPost");
            scheduleClean();
            // The unlock runs only if a disable actually paused posting, and only under the same
            // matchesSdk condition that lockFrameBuffer uses to take the lock.
            if (paused.getAndSet(false) && !FBManager.getInstance().matchesSdk()) {
                FBManager.getInstance().getLock().unlock();
            }
        }

    }

    /**
     * Removing before posting keeps at most one clean queued, and each call restarts the delay.
     */
    private void scheduleClean() {
        if (BoardConstants.isTargetBoard) {
            handler.removeCallbacks(clearRunnable);
            handler.postDelayed(clearRunnable, postDelay);
        }
    }

    public void initRenderer(int width, int height) {
        Logger.verbose("initRenderer:" + width + "/" + height);
        if (BoardConstants.isTargetBoard) {
            if (BoardChecks.isRk3399()) {
                // On the isRk3399 branch, renderer init is passed as the callback of the win1
                // reservation instead of being called directly.
                HwcReserveHelper.INSTANCE.setWin1Reserved(true, () -> {
                    FBManager.getInstance().getRenderer().init(width, height);
                    return null;
                });

            } else if (BoardChecks.is811Board()) {
                // On the is811Board branch the renderer is initialized first, and then fixed
                // values are written with himm shell commands.
                FBManager.getInstance().getRenderer().init(width, height);
                ShellUtils.execCommand("himm 0xff580300 0x8");
                ShellUtils.execCommand("himm 0xff580310 0x8");
                ShellUtils.execCommand("himm 0xff5840ac 0xc");
                ShellUtils.execCommand("himm 0xff584078 0xa1");
                ShellUtils.execCommand("himm 0xff58407c 0xa1");
            }

        }
    }

    private void lockFrameBuffer() {
        if (BoardConstants.isTargetBoard && !FBManager.getInstance().matchesSdk()) {
            // The queued clean is removed before locking, so it cannot clear the board while
            // posting is off.
            handler.removeCallbacks(clearRunnable);
            FBManager.getInstance().getLock().lock();
        }
    }

    public void disableFrameBufferPost() {
        if (BoardConstants.isTargetBoard && enabled) {
            Logger.verbose("disableFrameBufferPost");
            lockFrameBuffer();
            paused.set(true);
        }
    }

    public void setLayer2(int id, int x, int y, Bitmap bitmap) {
        Logger.verbose("set layer: " + id);
        if (BoardConstants.isTargetBoard) {
            FBManager.getInstance().getRenderer().setLayer(id, x, y, bitmap);
        }

    }

    /**
     * Shifts the caller's rect in place by the board rect's left and top before rendering. A
     * caller that reuses the rect afterwards sees the shifted coordinates.
     */
    public void render2(Rect rect) {
        if (BoardConstants.isTargetBoard && enabled) {
            Rect boardRect = ScreenHelper.getBoardRect();
            rect.offset(boardRect.left, boardRect.top);
            FBManager.getInstance().getRenderer().render(rect);
        }
    }

}
