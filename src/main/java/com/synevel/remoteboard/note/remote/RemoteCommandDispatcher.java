/*
 * Receives remote whiteboard commands and applies them in order to the local board through
 * per-tool state objects. Incoming commands either go straight to dispatchByType, which posts each
 * as a Message (codes 100 to 106, with the command in obj) to the Handler, or are appended to
 * pendingCommands while dispatch is blocked or earlier commands still wait. The per-type handler
 * methods decode the protobuf payload for each Start, Processing or End phase and forward it to
 * the tool object that stateManager returns, recording that tool in currentState. A Page command
 * blocks dispatch until onFinished drains the queue and fires the one-shot doneCallback. Outgoing
 * sync collects recipient ids under LOCK and sends to all of them once the page controller has
 * prepared the page data.
 */
package com.synevel.remoteboard.note.remote;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK;
import com.syviza.libeasinote.brush.GestureHandler;
import com.syviza.libeasinote.brush.ToolController;
import com.syviza.libeasinote.model.PageIndexListener;
import com.syviza.libeasinote.util.ListenableTask;
import com.google.protobuf.InvalidProtocolBufferException;
import com.synevel.logger.Logger;
import com.synevel.remoteboard.note.remote.command.DefaultSender;
import com.synevel.remoteboard.note.remote.command.RemoteMarkSender;
import com.synevel.remoteboard.note.remote.state.ObjectEraserState;
import com.synevel.remoteboard.note.remote.state.RemoteBoardState;
import com.synevel.remoteboard.note.remote.state.RemoteBrushState;
import com.synevel.remoteboard.note.remote.state.RemoteEraserState;
import com.synevel.remoteboard.note.remote.state.RemotePageManager;
import com.synevel.remoteboard.note.remote.state.RemoteSelectState;
import com.synevel.remoteboard.ui.NotePanel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 白板协作命令分发器
 */
public class RemoteCommandDispatcher implements ListenableTask.Callback2, RemoteCommandListener {
    private static final String TAG = "j";
    /**
     * Static, so every dispatcher instance shares this one lock; it guards pendingSyncToIds both
     * when ids are added and inside the prepared-data callback that sends to them and clears the
     * list.
     */
    private static final Object LOCK = new Object();

    // 消息队列延迟处理
    private ArrayList<WhiteboardSDK.WBCommand> pendingCommands = new ArrayList<>();
    /**
     * Set true only by a Page command in dispatchByType and cleared only in onFinished; while
     * true, dispatchOrQueue appends every incoming command to pendingCommands instead of posting
     * it.
     */
    private volatile boolean blocked = false; // 是否触发短暂阻塞

    //是否为标注模式
    private volatile boolean markMode = false;
    /**
     * The Handler is built during field initialisation with a reference to this dispatcher, and
     * every message posted to it by dispatchByType carries the WBCommand in obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new RemoteCommandHandler(this);
    private RemotePageManager pageController;
    private RemoteBoardState stateManager;
    /**
     * Recipient ids waiting for a sync send; an id is added at most once and the whole list is
     * cleared after one prepared batch has been sent to all of them.
     */
    private CopyOnWriteArrayList<String> pendingSyncToIds = new CopyOnWriteArrayList<>();

    /**
     * Last tool type touched by a remote command handler, or set through setCurrentState; null
     * until then, and switchStateForType uses it to end the previous tool when the incoming type
     * changes.
     */
    private ToolController.ToolType currentState; 

    /**
     * One-shot: invoked and reset to null in onFinished as soon as the queue is found empty.
     */
    private NotePanel.DoneCallback doneCallback;

    /**
     * The mark flag picks RemoteMarkSender over DefaultSender when sending sync data and makes a
     * cleared page refresh with false instead of true.
     */
    public RemoteCommandDispatcher(RemotePageManager controller, RemoteBoardState manager, boolean mark) {
        pageController = controller;
        stateManager = manager;
        markMode = mark;
    }

    /**
     * Package-visible static entry point that forwards to the private switchStateForType of the
     * given dispatcher.
     */
    static void switchState(RemoteCommandDispatcher dispatcher, WhiteboardSDK.WBCommandType type, int msgType) {
        dispatcher.switchStateForType(type, msgType);
    }

    /**
     * A sub command number with no enum value is logged and the command dropped; a payload that
     * fails to parse is logged at debug level and dropped. currentState is set to SELECTOR before
     * parsing, so it changes even when parsing fails.
     */
    final void gestureSelectCmdHandler(WhiteboardSDK.WBCommand msgCmd) {
        WhiteboardSDK.WBSubCommandType subCommandType = WhiteboardSDK.WBSubCommandType.forNumber(msgCmd.getSubCommandType());
        if (subCommandType == null) {
            Logger.error(TAG, "cannot found subCommandType in selectCmdHandler, command object: " + msgCmd, new Object[0]);
            return;
        }
        // The cast relies on stateManager returning a RemoteSelectState for SELECTOR; any other
        // type throws ClassCastException here.
        RemoteSelectState mHandler = (RemoteSelectState) stateManager.getToolHandler(ToolController.ToolType.SELECTOR);
        currentState = ToolController.ToolType.SELECTOR; 
        try {
            switch (subCommandType) {
                case Start:
                    mHandler.startSelect(WhiteboardSDK.WBSelectStartCmd.parseFrom(msgCmd.getCommandData()));
                    break;
                case Processing:
                    mHandler.processSelect(WhiteboardSDK.WBSelectProcessingCmd.parseFrom(msgCmd.getCommandData()));
                    break;
                case End:
                    mHandler.endSelect(WhiteboardSDK.WBSelectEndCmd.parseFrom(msgCmd.getCommandData()));
                    break;
                default:
                    Logger.error(TAG, "unknown sub command in selectCmdHandler receive: " + subCommandType.toString(), new Object[0]);
            }
        } catch (InvalidProtocolBufferException e) {
            Logger.debug(TAG, "parse command data error in selectCmdHandler, subCommandType : "
                    + subCommandType + "; exception : " + e.getMessage(), new Object[0]);
        }

    }

    /**
     * Uses the same selector handler as gestureSelectCmdHandler, but for the transform phases, and
     * runs synchronized on this dispatcher.
     */
    final synchronized void gestureTransformCmdHandler(WhiteboardSDK.WBCommand msgCmd) {
        WhiteboardSDK.WBSubCommandType subCommandType = WhiteboardSDK.WBSubCommandType.forNumber(msgCmd.getSubCommandType());
        if (subCommandType == null) {
            Logger.error(TAG, "cannot found subCommandType in transformCmdHandler, command object: " + msgCmd, new Object[0]);
            return;
        }
        RemoteSelectState mHandler = (RemoteSelectState) stateManager.getToolHandler(ToolController.ToolType.SELECTOR);
        currentState = ToolController.ToolType.SELECTOR; 
        try {
            switch (subCommandType) {
                case Start:
                    mHandler.startTransform(WhiteboardSDK.WBTransformStartCmd.parseFrom(msgCmd.getCommandData()));
                    break;
                case Processing:
                    mHandler.processTransform(WhiteboardSDK.WBTransformProcessingCmd.parseFrom(msgCmd.getCommandData()));
                    break;
                case End:
                    mHandler.endTransform(WhiteboardSDK.WBTransformEndCmd.parseFrom(msgCmd.getCommandData()));
                    break;
                default:
                    Logger.error(TAG, "unknown sub command in transformCmdHandler receive: " + subCommandType.toString(), new Object[0]);
            }
        } catch (InvalidProtocolBufferException e) {
            Logger.debug(TAG, "parse command data error in transformCmdHandler, subCommandType : "
                    + subCommandType + "; exception : " + e.getMessage(), new Object[0]);
        }
    }

    /**
     * Applies a compound command only when it does nothing but delete. For example 0 adds, 0
     * updates and 3 delete ids erases those 3 shapes and refreshes the board; any add or update,
     * or no delete ids at all, returns without change. currentState is left untouched.
     */
    final void gestureCompoundCmdHandler(WhiteboardSDK.WBCommand msgCmd) {
        try {
            WhiteboardSDK.WBCompoundCmd compoundCmd = WhiteboardSDK.WBCompoundCmd.parseFrom(msgCmd.getCommandData());
            if (compoundCmd.getAddShapesCount() > 0 || compoundCmd.getUpdateShapesCount() > 0 || compoundCmd.getDelShapeIdsCount() <= 0) {
                return;
            }
            ObjectEraserState mHandler = (ObjectEraserState) stateManager.getToolHandler(ToolController.ToolType.OBJECT_ERASER);
            mHandler.eraseShapesById(compoundCmd.getDelShapeIdsList());
            stateManager.getBoardView().refresh(true);
        } catch (InvalidProtocolBufferException e) {
            Logger.debug(TAG, "parse compound command data error in compoundCmdHandler, exception: " + e.getMessage(), new Object[0]);
        }
    }

    /**
     * Maps each command type to a message code: Transform 101, GestureEraser 102, Select 103, Pen
     * 104, PointEraser 105, Compound 106 and Page 100. sendMessage only queues the message, so the
     * command is handled later on the Handler's thread. Unknown types are logged and dropped.
     */
    private synchronized void dispatchByType(WhiteboardSDK.WBCommand command) {
        Message msg;
        switch (command.getCommandType()) {
            case Pen:
                msg = handler.obtainMessage(104);
                msg.obj = command;
                handler.sendMessage(msg);
                break;
            case PointEraser:
                msg = this.handler.obtainMessage(105);
                msg.obj = command;
                this.handler.sendMessage(msg);
                break;
            case GestureEraser:
                msg = this.handler.obtainMessage(102);
                msg.obj = command;
                this.handler.sendMessage(msg);
                break;
            case Select:
                msg = this.handler.obtainMessage(103);
                msg.obj = command;
                this.handler.sendMessage(msg);
                break;
            case Transform:
                msg = this.handler.obtainMessage(101);
                msg.obj = command;
                this.handler.sendMessage(msg);
                break;
            case Page:
                // Setting blocked before the message is posted makes every command that arrives in
                // the meantime wait in pendingCommands until onFinished runs.
                this.blocked = true;
                msg = this.handler.obtainMessage(100);
                msg.obj = command;
                this.handler.sendMessage(msg);
                break;
            case Compound:
                msg = handler.obtainMessage(106);
                msg.obj = command;
                handler.sendMessage(msg);
                break;
            default:
                Logger.error(TAG, "unknown command in dataHandler receive: " + command.getCommandType().toString(), new Object[0]);
        }
    }

    /**
     * Same parse-and-forward pattern as the other handlers, for the gesture eraser; the End phase
     * also logs how many shape ids the payload deletes.
     */
    final synchronized void gestureEraserCmdHandler(WhiteboardSDK.WBCommand msgCmd) {
        WhiteboardSDK.WBSubCommandType subCommandType = WhiteboardSDK.WBSubCommandType.forNumber(msgCmd.getSubCommandType());
        if (subCommandType == null) {
            Logger.error(TAG, "cannot found subCommandType in gestureEraserCmdHandler, command object: " + msgCmd, new Object[0]);
            return;
        }
        RemoteEraserState mHandler = (RemoteEraserState) stateManager.getToolHandler(ToolController.ToolType.GESTURE_ERASER);
        currentState = ToolController.ToolType.GESTURE_ERASER; 
        try {
            switch (subCommandType) {
                case Start:
                    Logger.debug("gesture start", new Object[0]);
                    mHandler.startErase(WhiteboardSDK.WBGestureEraserStartCmd.parseFrom(msgCmd.getCommandData()));
                    break;
                case Processing:
                    mHandler.processErase(WhiteboardSDK.WBGestureEraserProcessingCmd.parseFrom(msgCmd.getCommandData()));
                    break;
                case End:
                    WhiteboardSDK.WBGestureEraserEndCmd endCmd = WhiteboardSDK.WBGestureEraserEndCmd.parseFrom(msgCmd.getCommandData());
                    mHandler.endErase(endCmd);
                    Logger.debug("gesture end, delete shape count:" + endCmd.getDelShapeIdsCount(), new Object[0]);
                    break;
                default:
                    Logger.error(TAG, "unknown sub command in gestureEraserCmdHandler receive: " + subCommandType.toString(), new Object[0]);
            }
        } catch (InvalidProtocolBufferException e) {
            Logger.debug(TAG, "parse command data error in gestureEraserCmdHandler, subCommandType : "
                    + subCommandType + "; exception : " + e.getMessage(), new Object[0]);
        }
    }

    /**
     * Every path must lead to onFinished, or blocked stays true and all later commands queue
     * forever. Add, seek and delete pass this dispatcher as the callback to the page controller
     * instead of calling onFinished here, so the queue stays blocked until that callback comes
     * back.
     */
    final synchronized void pageCmdHandler(WhiteboardSDK.WBCommand msgCmd) {
        WhiteboardSDK.WBSubPageCommandType subCommandType = WhiteboardSDK.WBSubPageCommandType.forNumber(msgCmd.getSubCommandType());
        if (subCommandType == null) {
            Logger.error(TAG, "cannot found subCommandType in pageCmdHandler, command object: " + msgCmd, new Object[0]);
            // 解除页面命令造成的阻塞
            onFinished(false);
            return;
        }

        try {
            WhiteboardSDK.WBAddPageCmd addPageCmd;
            WhiteboardSDK.WBSeekPageCmd seekPageCmd;
            WhiteboardSDK.WBDelPageCmd delPageCmd;
            switch (subCommandType) {
                case AddPage:
                    // The page-operated callback is invoked before the payload is parsed, so it
                    // fires even when parsing then fails.
                    this.pageController.invokePageOperatedCallback();
                    addPageCmd = WhiteboardSDK.WBAddPageCmd.parseFrom(msgCmd.getCommandData());
                    this.pageController.addPageFromCmd(addPageCmd, this);
                    break;
                case SeekPage:
                    this.pageController.invokePageOperatedCallback();
                    seekPageCmd = WhiteboardSDK.WBSeekPageCmd.parseFrom(msgCmd.getCommandData());
                    this.pageController.seekPageFromCmd(seekPageCmd, this);
                    break;
                case DelPage:
                    this.pageController.invokePageOperatedCallback();
                    delPageCmd = WhiteboardSDK.WBDelPageCmd.parseFrom(msgCmd.getCommandData());
                    this.pageController.deletePageFromCmd(delPageCmd, this);
                    break;
                // Clearing completes inline, so the block is released right here rather than
                // through a page controller callback.
                case ClearPage:
                    WhiteboardSDK.WBClearPageCmd clearPageCmd = WhiteboardSDK.WBClearPageCmd.parseFrom(msgCmd.getCommandData());
                    this.pageController.clearPageFromCmd(clearPageCmd);
                    if (markMode) {
                        stateManager.getBoardView().refresh(false);
                    } else {
                        stateManager.getBoardView().refresh(true);
                    }
                    onFinished(false);
                    break;
                default:
                    Logger.error(TAG, "unknown sub command in pageCmdHandler receive: " + subCommandType.toString(), new Object[0]);
                    onFinished(false);
            }
        } catch (InvalidProtocolBufferException e) {
            // A malformed page payload still releases the block; otherwise dispatch would stay
            // stopped.
            Logger.debug(TAG, "parse command data error in pageCmdHandler, subCommandType : "
                    + subCommandType + "; exception : " + e.getMessage(), new Object[0]);
            onFinished(false);
        }
    }

    /**
     * Pen Start sets the page controller's pending-unlock flag and End clears it. Both calls come
     * before parsing, so the flag changes even when the payload cannot be parsed.
     */
    final void penCmdHandler(WhiteboardSDK.WBCommand msgCmd) {
        WhiteboardSDK.WBSubCommandType subCommandType = WhiteboardSDK.WBSubCommandType.forNumber(msgCmd.getSubCommandType());
        if (subCommandType == null) {
            Logger.error(TAG, "cannot found subCommandType in penCmdHandler, command object: " + msgCmd, new Object[0]);
            return;
        }

        RemoteBrushState mHandler = (RemoteBrushState) stateManager.getToolHandler(ToolController.ToolType.PENCIL);
        currentState = ToolController.ToolType.PENCIL;

        try {
            WhiteboardSDK.WBPenStartCmd startCmd;
            WhiteboardSDK.WBPenEndCmd endCmd;
            switch (subCommandType) {
                case Start:
                    pageController.setPendingUnlock(true);
                    startCmd = WhiteboardSDK.WBPenStartCmd.parseFrom(msgCmd.getCommandData());
                    mHandler.startStroke(startCmd);
                    Logger.debug(TAG, "pen cmd start:"+startCmd.getShapeId(), new Object[0]);
                    break;
                case Processing:
                    mHandler.moveStroke(WhiteboardSDK.WBPenProcessingCmd.parseFrom(msgCmd.getCommandData()));
                    break;
                case End:
                    pageController.setPendingUnlock(false);
                    endCmd = WhiteboardSDK.WBPenEndCmd.parseFrom(msgCmd.getCommandData());
                    mHandler.endStroke(endCmd);
                    Logger.debug(TAG, "pen cmd end:"+endCmd.getShapeId(), new Object[0]);
                    break;
                default:
                    Logger.error(TAG, "unknown sub command in penCmdHandler receive: " + subCommandType.toString(), new Object[0]);
            }
        } catch (InvalidProtocolBufferException e) {
            Logger.debug(TAG, "parse command data error in penCmdHandler, subCommandType : "
                    + subCommandType + "; exception : " + e.getMessage(), new Object[0]);
        }
    }

    /**
     * Point eraser commands are served by the OBJECT_ERASER tool object, the same one that
     * gestureCompoundCmdHandler uses for deletions.
     */
    final void pointEraserCmdHandler(WhiteboardSDK.WBCommand msgCmd) {
        WhiteboardSDK.WBSubCommandType subCommandType = WhiteboardSDK.WBSubCommandType.forNumber(msgCmd.getSubCommandType());
        if (subCommandType == null) {
            Logger.error(TAG, "cannot found subCommandType in pointEraserCmdHandler, command object: " + msgCmd, new Object[0]);
            return;
        }
        ObjectEraserState mHandler = (ObjectEraserState) stateManager.getToolHandler(ToolController.ToolType.OBJECT_ERASER);
        currentState = ToolController.ToolType.OBJECT_ERASER; 
        try {
            switch (subCommandType) {
                case Start:
                    mHandler.handleEraserStart(WhiteboardSDK.WBPointEraserStartCmd.parseFrom(msgCmd.getCommandData()));
                    break;
                case Processing:
                    mHandler.handleEraserProcessing(WhiteboardSDK.WBPointEraserProcessingCmd.parseFrom(msgCmd.getCommandData()));
                    break;
                case End:
                    mHandler.handleEraserEnd(WhiteboardSDK.WBPointEraserEndCmd.parseFrom(msgCmd.getCommandData()));
                    break;
                default:
                    Logger.error(TAG, "unknown sub command in pointEraserCmdHandler receive: " + subCommandType.toString(), new Object[0]);
            }
        } catch (InvalidProtocolBufferException e) {
            Logger.debug(TAG, "parse command data error in pointEraserCmdHandler, subCommandType : "
                    + subCommandType + "; exception : " + e.getMessage(), new Object[0]);
        }
    }

    /**
     * fromId is not used; the command goes through the same ordering and blocking as every other.
     */
    public void receiveCommand(WhiteboardSDK.WBCommand command, String fromId) {
        dispatchOrQueue(command);
    }

    /**
     * fromId is not used; the page controller rebuilds pages from the sync data and reports
     * through indexListener.
     */
    public void receiveSyncData(WhiteboardSDK.WBSyncData syncData, String fromId, PageIndexListener indexListener) {
        syncWhiteboardData(syncData, indexListener);
    }

    public void sendSyncData(String toId, List<WhiteboardSDK.WBCommand> commands) {
        sendSyncDataTo(toId, commands);
    }

    /**
     * The finished flag is ignored. Queued commands are drained first-in first-out; a drained Page
     * command sets blocked again and stops the loop. For example, with [Pen, Page, Pen] queued,
     * Pen and Page are posted, the loop stops with one Pen left, and doneCallback does not fire.
     */
    @Override
    public void onFinished(boolean finished) {
        this.blocked = false;
        Logger.debug(TAG, "in done mBlocked?:" + this.blocked + " messageQueue empty?:" + this.pendingCommands.isEmpty(), new Object[0]);
        while (!this.pendingCommands.isEmpty() && !this.blocked) {
            WhiteboardSDK.WBCommand command = this.pendingCommands.remove(0);
            dispatchByType(command);
        }
        if (this.pendingCommands.isEmpty() && this.doneCallback != null) {
            this.doneCallback.onDone();
            this.doneCallback = null;
        }
    }

    // 发送同步数据
    private void sendSyncDataTo(String toId, List<WhiteboardSDK.WBCommand> commands) {
        // Calls made before the prepared data arrives collapse into one send per id. If ids A and
        // B are both pending, whichever callback runs first sends to both with its own commands
        // list, and the later callback finds the list empty.
        Logger.debug(TAG, "sendSyncData toId = " + toId, new Object[0]);
        try {
            synchronized (LOCK) {
                // 已经在等待中
                if (!this.pendingSyncToIds.contains(toId)) {
                    this.pendingSyncToIds.add(toId);
                }
            }
            this.pageController.prepareSyncData((pages, maxSeq) -> {
                Logger.verbose(TAG, "send prepare sync data ，" + " page size = " + pages.size() + " maxSeq = " + maxSeq, new Object[0]);
                synchronized (LOCK) {
                    Iterator<String> iter = pendingSyncToIds.iterator();
                    while (iter.hasNext()) {
                        String contactRemoteId = iter.next();
                        if (this.markMode) {
                            // The current page id is read when the callback runs, not when the
                            // sync was requested.
                            RemoteMarkSender.INSTANCE.send(pages, contactRemoteId, maxSeq, this.pageController.getCurrentPage().getPageId(), commands);
                            Logger.debug("mark send sync data to: " + contactRemoteId, new Object[0]);
                        } else {
                            DefaultSender.INSTANCE.send(pages, contactRemoteId, maxSeq, this.pageController.getCurrentPage().getPageId(), commands);
                            Logger.debug("whiteboard send sync data to: " + contactRemoteId, new Object[0]);
                        }
                    }
                    pendingSyncToIds.clear();
                }
            });
        } catch (IllegalArgumentException e) {
            // If the exception escapes before a callback clears the list, toId stays pending and
            // is sent with the next successful prepare.
            Logger.debug(TAG, "sendSyncData error:" + e.toString(), new Object[0]);
        }
    }

    /**
     * Later command handlers look up their tools through the new manager; currentState is kept as
     * is.
     */
    public void setStateManager(RemoteBoardState mHandlerManager) {
        this.stateManager = mHandlerManager;

    }

    /**
     * The value given here is the tool that switchStateForType ends when the next command of a
     * different type arrives.
     */
    public void setCurrentState(ToolController.ToolType state) {
        this.currentState = state;
    }

    public ToolController.ToolType getCurrentState(){
        return this.currentState;
    }

    /**
     * Queuing whenever the queue is non-empty, not only while blocked, keeps a new command from
     * overtaking commands that are still waiting.
     */
    private synchronized void dispatchOrQueue(WhiteboardSDK.WBCommand command) {
        if (blocked || !pendingCommands.isEmpty()) {
            pendingCommands.add(command);
        } else {
            dispatchByType(command);
        }
    }

    /**
     * Reports only the queue, not the blocked flag, so it can be true while a Page command still
     * blocks dispatch.
     */
    public boolean isQueueEmpty() {
        return pendingCommands.isEmpty();
    }

    /**
     * Acts only for msgType 10. It first ends an active selector on the board, even when the
     * incoming type is Select, and then ends the tool in currentState if that tool differs from
     * the one the incoming type uses. For example, with currentState PENCIL and a Select command,
     * the pencil handler's onEnd runs; Page and Compound end nothing further.
     */
    private void switchStateForType(WhiteboardSDK.WBCommandType type, int msgType) {
        if (msgType != 10) {
            return;
        }
        // 结束当前的选择状态
        if (stateManager.getTool() == ToolController.ToolType.SELECTOR && msgType == 10) {
            stateManager.getToolHandler(ToolController.ToolType.SELECTOR).onEnd();
        }
        // Null when no remote command has set a tool yet, so there is no previous tool to end.
        if (currentState == null) {
            return;
        }
        GestureHandler mHandler = stateManager.getToolHandler(currentState);
        switch (type) {
            case Pen:
                if (currentState != ToolController.ToolType.PENCIL) {
                    mHandler.onEnd();
                }
                break;
            case PointEraser:
                if (currentState != ToolController.ToolType.OBJECT_ERASER) {
                    mHandler.onEnd();
                }
                break;
            case GestureEraser:
                if (currentState != ToolController.ToolType.GESTURE_ERASER) {
                    mHandler.onEnd();
                }
                break;
            case Select:
            case Transform:
                if (currentState != ToolController.ToolType.SELECTOR) {
                    mHandler.onEnd();
                }
                break;
            default:
                break;
        }
    }

    // 同步白板数据
    private void syncWhiteboardData(WhiteboardSDK.WBSyncData syncData, PageIndexListener indexListener) {
        Logger.debug(TAG, "syncWhiteboardData ", new Object[0]);
        pageController.recoverPages(syncData, indexListener);
    }

    /**
     * Replaces any callback already set; it fires only on a later onFinished that leaves the queue
     * empty, not at the moment it is set.
     */
    public void setDoneCallback(NotePanel.DoneCallback callback) {
        this.doneCallback = callback;
    }
}
