/*
 * Gates board touches behind LockHelper before any tool handler sees them, and owns the four tool
 * handlers. While the lock is held, onTouchEvent replays the buffered events and dispatches the
 * current one. While it is free, the method requests the lock and buffers a copy of the event. In
 * any other status it requests the lock and discards the buffer. An unlock is scheduled when a
 * gesture ends and cancelled while one continues, and an active SyncFlags event ends the current
 * gesture.
 */
package com.synevel.remoteboard.note.remote.state;

import android.view.MotionEvent;

import com.syviza.libeasinote.brush.ToolController;
import com.syviza.libeasinote.whiteboard.views.BoardContent;
import com.syviza.libeasinote.whiteboard.views.DrawingSurface;
import com.synevel.logger.Logger;
import com.synevel.remoteboard.event.SyncFlags;
import com.synevel.remoteboard.eraser.TouchHandler;
import com.synevel.remoteboard.note.remote.LockHelper;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

/**
 * All four handlers share the same remote flag. Pencil is active at first. Registers with EventBus
 * here; unregisterEvents unregisters.
 */
public class RemoteBoardState extends TouchHandler {
    private static final String logTag = "l";

    public RemoteBoardState(BoardContent content, DrawingSurface surface, boolean remote) {
        super(content, surface);
        // Set before initStates so every handler is built with the same flag.
        ignoreTouch = remote;
        initStates();
        EventBus.getDefault().register(this);
    }

    /**
     * Left empty; the constructor builds the handlers through initStates instead.
     */
    @Override
    protected void initHandlers() {
    }

    private void initStates() {
        pencilHandler = new RemoteBrushState(surface, ignoreTouch);
        eraserHandler = new ObjectEraserState(surface, ignoreTouch);
        selectorHandler = new RemoteSelectState(surface, ignoreTouch);
        eraser = new RemoteEraserState(surface, ignoreTouch);

        activeHandler = pencilHandler;
        tool = ToolController.ToolType.PENCIL;
    }

    private boolean pendingFlag = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        // With input switched off, each touch is reported as consumed. Buffered events are
        // recycled, so a later lock cannot replay them.
        if (!acceptingEvents) {
            dropBufferedEvents();
            return ret;
        }

        int action = event.getActionMasked();

        LockHelper.INSTANCE.cancelScheduledUnlock();

        if (LockHelper.INSTANCE.getCurrentStatus() == LockHelper.LockStatus.LOCK) {
            flushBufferedEvents();
            ret = super.onTouchEvent(event);
        } else if (LockHelper.INSTANCE.getCurrentStatus() == LockHelper.LockStatus.UNLOCK) {
            LockHelper.INSTANCE.tryLock();
            // A copy is buffered because the framework may reuse the original event after
            // dispatch. Copies are recycled when they are flushed or dropped.
            bufferedEvents.add(MotionEvent.obtain(event));
        } else {
             LockHelper.INSTANCE.tryLock();
            if (!bufferedEvents.isEmpty()) {
                dropBufferedEvents();
            }
        }

        // skipEvents schedules the unlock even in mid-gesture. Any other down or move cancels the
        // scheduled unlock, so the lock lasts until the finger lifts.
        boolean mayReset = MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action || skipEvents;
        if (mayReset) {
            LockHelper.INSTANCE.scheduleUnlock();
        } else {
            LockHelper.INSTANCE.cancelScheduledUnlock();
        }
        return ret;
    }

    /**
     * Volatile, so a write from any thread is seen by the next onTouchEvent.
     */
    private volatile boolean acceptingEvents = true;

    public void setAcceptingEvents(boolean y) {
        this.acceptingEvents = y;
    }

    @Override
    public void onEnter() {
        pencilHandler.release();
        eraserHandler.reset();
        selectorHandler.refreshSelection();
    }

    @Override
    public void onExit() {
        // isErasing is checked only when wideTouch is false. The eraser is cancelled if either
        // condition holds.
        if (eraser != null && (wideTouch || ((eraser instanceof RemoteEraserState) && ((RemoteEraserState) eraser).isErasing()))) {
            eraser.onEnd();
            wideTouch = false;
        }
    }

    /**
     * EventBus calls this on the main thread for each SyncFlags post. Only an active flag acts: it
     * ends the wide-touch eraser when one is in use, otherwise the active handler.
     */
    public void onEventMainThread(SyncFlags event) {
        Logger.debug(logTag, "abort dialog event " + event.active);
        if (event.active) {
            if (this.wideTouch) {
                eraser.onEnd();
            } else {
                activeHandler.onEnd();
            }
        }
    }

    /**
     * Balances the register call in the constructor; until it runs, EventBus keeps a reference to
     * this object.
     */
    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    public DrawingSurface getBoardView() {
        return drawingBoard;
    }

    private ArrayList<MotionEvent> bufferedEvents = new ArrayList<>();

    /**
     * Replays the buffer into the superclass dispatcher. If the first event is not a down, a down
     * copy of it goes first so the handler sees a gesture start. Example: [MOVE, MOVE, UP]
     * dispatches DOWN, MOVE, MOVE, UP, with the DOWN at the first MOVE's position. Every buffered
     * event is recycled.
     */
    protected void flushBufferedEvents() {
        if (!bufferedEvents.isEmpty()) {
            MotionEvent touchDown = bufferedEvents.get(0);
            int action = touchDown.getAction();
            if (action != MotionEvent.ACTION_DOWN) {
                touchDown = MotionEvent.obtain(touchDown);
                touchDown.setAction(MotionEvent.ACTION_DOWN);
                super.onTouchEvent(touchDown);
                touchDown.recycle();
            }
            for (MotionEvent ev : bufferedEvents) {
                super.onTouchEvent(ev);
                ev.recycle();
            }
            bufferedEvents.clear();
        }
    }

    private void dropBufferedEvents() {
        for (MotionEvent ev : bufferedEvents) {
            ev.recycle();
        }
        bufferedEvents.clear();
    }

    /**
     * Posts the replay to the main thread, whatever thread calls this.
     */
    public void flushLater() {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            flushBufferedEvents();
        });
    }

    /**
     * Ends the pencil, wide eraser and selector handlers, skipping any that are null.
     */
    @Override
    public void finishGesture() {
        if (pencilHandler != null)
            pencilHandler.onEnd();

        if (eraser != null)
            eraser.onEnd();

        if (selectorHandler != null)
            selectorHandler.onEnd();
    }
}
