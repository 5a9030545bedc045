/*
 * Singleton that coordinates a remote whiteboard: it owns the note panel and the whiteboard
 * fragment, builds them lazily, and forwards server connection events, edit mode and pen settings
 * to them. init stores the application context and the read-only flag, and it must come before any
 * call that builds the board, because the panel, the view and the pen width all use that context.
 * Connection callbacks drive the lifecycle: connecting creates the board if needed, unlocks it and
 * requests a sync, while disconnecting releases it. A shared lock serializes board creation
 * between view requests and connection events, and the member list takes the local member's uuid
 * as the prefix for generated ids.
 */
package com.synevel.remoteboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.syviza.libeasinote.util.BoardConfig;
import com.syviza.libeasinote.util.IdGenerator;
import com.synevel.logger.Logger;
import com.synevel.remoteboard.note.remote.LockHelper;
import com.synevel.remoteboard.note.remote.command.DefaultSender;
import com.synevel.remoteboard.screen.ScreenHelper;
import com.synevel.remoteboard.ui.NotePanel;
import com.synevel.remoteboard.ui.WhiteboardFragment;
import com.fenranor.maxme.model.MaxDNSConfig;
import com.fenranor.maxme.model.MaxMember;
import com.fenranor.maxme.model.MaxRoomInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.utils.AutoSizeUtils;

public enum RemoteBoardManager2 {
    INSTANCE;
    /**
     * Guards lazy creation in getWhiteboardView and onServerConnected, so the two paths cannot
     * each build a separate panel and fragment.
     */
    private static final Object lock = new Object();

    /**
     * Pen state is read and written through PenSettingsImpl and reset by resetPen whenever a board
     * is created or the manager is destroyed.
     */
    float strokeWidth ;
    int strokeColor ;

    private Context context;
    /**
     * Edit-mode flag; onServerConnected reapplies it to each new board, while suspend and destroy
     * clear it.
     */
    private boolean enabled = false;
    private boolean readOnly;

    private PenSettings penSettings = new PenSettingsImpl(this);
    private NotePanel notePanel;
    private WhiteboardFragment whiteboardFragment;
    private RemoteBoardListener serverListener;
    private ServerStateListener connectionListener;

    public interface PenSettings {
        float getStrokeWidth();
        void setStrokeWidth(float width);
        void setStrokeColor(int color);
        int getStrokeColor();
    }

    private ToggleListener statusListener = null;

    private ActionCallback remoteListener = null;

    /**
     * Room participants; setMembers replaces the whole list, and addMember and removeMember change
     * one entry at a time.
     */
    private List<MaxMember> members = new ArrayList<>();

    /**
     * The enum constant is constructed once, when the class is initialized, so these shared board
     * defaults are set before any board exists.
     */
    RemoteBoardManager2() {
        // 默认颜色设为黄色
        BoardConfig.STROKE_COLOR = -256;
        BoardConfig.FILL_COLOR = -256;
        BoardConfig.HIGHLIGHT_COLOR = -256;
    }

    /**
     * Releases the panel and drops both references, so the next createWhiteboard builds fresh
     * ones; it also resets the sender's sequence counter to 0.
     */
    private void releaseWhiteboard() {
        if (notePanel != null) {
            notePanel.release();
        }

        whiteboardFragment = null;
        notePanel = null;
        DefaultSender.INSTANCE.setSeq(0);
    }

    private void createWhiteboard() {
        // Creation is keyed on the fragment alone; the panel is always rebuilt together with it,
        // using the read-only flag from the most recent init.
        if (whiteboardFragment == null) {
            notePanel = new NotePanel(context, readOnly,  false);
            whiteboardFragment = new WhiteboardFragment(readOnly, notePanel);
            whiteboardFragment.setBrushDelegate(penSettings);

            // Every new board starts with the default pen, replacing whatever width or color the
            // previous board used.
            resetPen(context);
        }
    }

    /**
     * tear down the whiteboard view and clear the status listener
     */
    public void suspend() {
        // Acts only when a board exists; without a fragment, the edit flag and status listener
        // stay as they were. The panel and fragment references are kept, so resume can reuse them.
        if (whiteboardFragment != null) {
            whiteboardFragment.tearDownView();
            enabled = false;
            statusListener = null;
        }
    }

    /**
     * destroy the fragment
     */
    public void destroy() {
        Logger.warn("will destroy whiteboard fragment");

        // resetPen must run before context is cleared, since the width is only recomputed while
        // a context is set.
        releaseWhiteboard();
        resetPen(context);
        this.context = null;
        enabled = false;
    }

    /**
     * 刷新白板布局
     */
    public void refresh() {
        if (whiteboardFragment != null) {
            whiteboardFragment.relayoutBoard();
        }
    }

    public void deinitialize() {
        Logger.warn("deInit");
        DefaultSender.INSTANCE.deinitialize();
    }


    /**
     *
     * @param applicationContext : app上下文即可
     * @param readOnly 是否只读
     */
    public void init(Activity activity, Context applicationContext, boolean readOnly) {

        // The context is only stored here; the board itself is built later by getWhiteboardView or
        // onServerConnected.
        this.context = applicationContext;
        this.readOnly = readOnly;

        ScreenHelper.initScale(context);

        serverListener = null;
    }

    /**
     * 初始化画板传输需要的参数
     */
    public void joinRoom(String board, String schoolId, String classroomId, String userId, MaxRoomInfo roomInfo, Map<Integer, MaxDNSConfig> serverList) {
        DefaultSender.INSTANCE.joinRoom(board, schoolId, classroomId, userId, roomInfo, serverList);
    }

    public View getWhiteboardView() {
        // Builds the board on first use, so calling this before init would pass a null context to
        // the panel and the view.
        synchronized (lock) {
            createWhiteboard();
            return whiteboardFragment.createRemoteView(context);
        }
    }

    public Boolean isEditable() {
        return this.enabled;
    }

    public void updateToolbarMargins(Boolean toolbarShown) {
        if (whiteboardFragment != null) {
            whiteboardFragment.updateToolbarMargins(toolbarShown);
        }
    }

    public void setStatusListener(ToggleListener listener) {
        statusListener = listener;
    }

    public void setRemoteListener(ActionCallback listener) {
        remoteListener = listener;
    }

    public void resume() {
        if (whiteboardFragment != null) {
            whiteboardFragment.applyRemoteLockState();
        }
    }

    public void onRemoteReady() {
        if (remoteListener != null) {
            remoteListener.onAction();
        }
    }
    public void onServerConnected() {
        Logger.verbose("onServerConnected");

        // The lock is held for the whole sequence, so a concurrent getWhiteboardView cannot create
        // a second board between the null check and the fragment's use.
        synchronized (lock) {
            if (connectionListener != null) {
                connectionListener.onServerConnected();
            }

            if (whiteboardFragment == null) {
                createWhiteboard();
            }

            Logger.warn("request data sync on whiteboard server connected");

            // The lock is cleared and the fragment marked connected before sync is requested, and
            // edit mode is reapplied last so the restored flag reaches the new fragment and the
            // status listener.
            LockHelper.INSTANCE.unlock();
            whiteboardFragment.updateRemoteState(true);
            DefaultSender.INSTANCE.requestSync("");
            whiteboardFragment.scheduleRefresh(false);

            setEditable(this.enabled);
        }
    }

    public void onServerDisconnected() {
        if (connectionListener != null) {
            connectionListener.onServerDisconnected();
        }

        // The board is discarded on disconnect; the next connection or view request builds a new
        // one.
        releaseWhiteboard();
    }

    public void onServerReconnecting() {
        Logger.verbose("onServerReconnecting");
        if (connectionListener != null) {
            connectionListener.onServerReconnecting();
        }

        // During reconnection, the lock status is forced to unlocked while the panel and fragment
        // are told to expect a refresh.
        LockHelper.INSTANCE.updateStatus(LockHelper.LockStatus.UNLOCK);

        if (notePanel != null) {
            notePanel.onReconnecting();
        }

        if (whiteboardFragment != null) {
            whiteboardFragment.scheduleRefresh(true);
        }
    }

    /**
     * The flag is updated even when no board exists, so a later onServerConnected applies it; the
     * listener is notified on every call, including calls that repeat the current value.
     */
    public void setEditable(boolean flag) {
        enabled = flag;

        if (whiteboardFragment != null) {
            whiteboardFragment.scheduleWriteMode(enabled);
        }

        if (statusListener != null) {
            statusListener.onChanged(enabled);
        }

    }

    /**
     * The incoming list is copied, so later changes to the caller's list do not affect the stored
     * members. The first member marked as self sets the id prefix; if none is marked, the previous
     * prefix stays.
     */
    public void setMembers(List<MaxMember> members) {
        this.members.clear();
        this.members.addAll(members);
        for (MaxMember member:members){
            if (member.getSelf()){
                IdGenerator.getInstance().setPrefix(member.getUuid());
                break;
            }
        }
    }

    public void addMember(MaxMember member) {
        this.members.add(member);
    }

    /**
     * Removes only the first member whose uuid matches, and an unknown uuid leaves the list
     * unchanged. Removing after the loop avoids modifying the list while iterating over it.
     */
    public void removeMember(String uuid) {
        MaxMember leaved = null;
        for (MaxMember m : this.members) {
            if (m.getUuid().equals(uuid)) {
                leaved = m;
                break;
            }
        }

        if (leaved != null) {
            members.remove(leaved);
        }
    }

    /**
     * The context parameter is ignored and the stored context is used instead, so with no context
     * the color resets to white while the width keeps its old value. With a context, the width
     * becomes 3 pt converted to pixels for the current screen.
     */
    private void resetPen(Context context) {
        strokeColor = Color.WHITE;
        if (this.context != null) {
            strokeWidth = AutoSizeUtils.pt2px(this.context, 3);
        }
    }

    /**
     * These setters reach only an existing fragment; before a board is created, the listener or
     * callback is dropped rather than kept for later.
     */
    public void setLockEventListener(LockEventListener listener) {
        if (whiteboardFragment != null) {
            whiteboardFragment.setLockEventListener(listener);
        }
    }

    public void setLoadingCallback(StateCallback callback) {
        if (whiteboardFragment != null) {
            whiteboardFragment.setLoadingCallback(callback);
        }
    }

    public void clear() {
        if (whiteboardFragment != null) {
            whiteboardFragment.clearBoard();
        }
    }

    /**
     * 当前画板的状态，true:切换到 可编辑
     */
    public interface ToggleListener {
        void onChanged(final Boolean isEdited);
    }
}
