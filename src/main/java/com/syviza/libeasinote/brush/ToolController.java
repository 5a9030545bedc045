/*
 * Owns three touch handlers, pen, lasso and transform, and routes touch events to whichever is
 * active, with all of them drawing through one ToolHostBridge built around this controller.
 * setTool maps a ToolType onto a handler and, for the transform handler, onto its zoom and pan
 * flags. The remaining public methods forward pen settings, canvas bounds and selection changes to
 * the matching handler.
 */
package com.syviza.libeasinote.brush;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.syviza.libeasinote.element.InkElement;
import com.syviza.libeasinote.element.SelectionOverlay;
import com.syviza.libeasinote.gesture.ScaleListener;
import com.syviza.libeasinote.imageedit.ImageEditListener;
import com.syviza.libeasinote.imageedit.ImageTransformListener;
import com.syviza.libeasinote.model.PageUpdateListener;
import com.syviza.libeasinote.whiteboard.views.BoardContent;
import com.syviza.libeasinote.whiteboard.views.PointerView;
import com.syviza.libeasinote.whiteboard.views.WhiteboardCallback;

/**
 * 工具控制器：对外定义一个工具各自的行为
 */
public class ToolController {
    protected DrawingSurface surface;
    protected BaseBrushState pencilHandler;
    protected LassoTool eraserHandler;
    protected TransformTool selectorHandler;
    /**
     * Set to the pen handler by initHandlers; onTouchEvent calls it without a null check.
     */
    public GestureHandler activeHandler;
    protected ToolType tool;
    protected WhiteboardCallback boardView;
    protected BoardContent hostView;
    protected com.syviza.libeasinote.whiteboard.views.DrawingSurface drawingBoard;
    protected PointerView pointerView;
    protected PageUpdateListener canvasModel;

    /**
     * 工具类型
     */
    public enum ToolType {
        PENCIL, GESTURE_ERASER, OBJECT_ERASER, SELECTOR, GLOBAL_ROAM_RESIZER, NONE
    }

    public ToolController(BoardContent hostView, com.syviza.libeasinote.whiteboard.views.DrawingSurface drawingBoard) {
        // The bridge and the handlers are built before hostView and drawingBoard are assigned.
        surface = new ToolHostBridge(this);
        initHandlers();
        this.hostView = hostView;
        this.drawingBoard = drawingBoard;
    }

    public void setPointerView(PointerView pointerView) {
        this.pointerView = pointerView;
    }

    /**
     * 取消选择
     */
    public void clearSelection() {
        // Does nothing when nothing is selected, so no redraw happens.
        if (!selectorHandler.hasSelection()) {
            return;
        }
        selectorHandler.selectionBox.setVisible(false);
        selectorHandler.selectionBox.setBounds(new RectF());
        selectorHandler.deselectAll();
        // The list and the bounds union are both reset, so the next selectElement() builds the
        // selection rectangle from scratch.
        selectorHandler.selected.clear();
        selectorHandler.selectionBounds.setEmpty();
        // Full repaint of the surface, then the whole area is marked dirty.
        surface.redrawRegion(null, false);
        surface.addDirtyRect(null);
    }

    /**
     * 获取画笔线宽
     */
    public float getPenWidth() {
        return pencilHandler.getBrushWidth();
    }

    /**
     * 获取当前工具类型
     */
    public ToolType getTool() {
        return tool;
    }

    /**
     * 获取涂鸦编辑相关事件的监听器
     */
    public ImageEditListener getImageEditListener() {
        // A new holder is created on every call.
        return new ToolListenerHolder(this);
    }

    /**
     * 获取图形变换监听器（缩放，平移）
     */
    public ImageTransformListener getImageTransformListener() {
        // Delegates to the transform handler's drag helper.
        return selectorHandler.dragHelper.getSource();
    }

    /**
     * 获取选择框
     */
    public SelectionOverlay getSelectionBox() {
        return selectorHandler.selectionBox;
    }

    /**
     * 初始化工具:笔，橡皮，选择器
     */
    protected void initHandlers() {
        pencilHandler = new BaseBrushState(surface);
        eraserHandler = new LassoTool(surface);
        selectorHandler = new TransformTool(surface);
        //默认是笔
        activeHandler = pencilHandler;
        tool = ToolType.PENCIL;

    }

    /**
     * 释放：丢弃尚未提交的笔迹
     */
    public void release() {
        pencilHandler.release();
    }

    /**
     * 刷新显示
     */
    public void flush() {
        selectorHandler.commitSelection();
    }

    /**
     * 设置页面更新监听
     */
    public void setCanvasModel(PageUpdateListener model) {
        this.canvasModel = model;
    }

    /**
     * 设置绘图操作监听
     */
    public void setBoardCallback(WhiteboardCallback callback) {
        this.boardView = callback;
    }

    /**
     * 添加元素到选择
     */
    public void selectElement(InkElement element) {
        // Selection bounds only grow: the first element into empty bounds sets them to its own,
        // and with bounds (0,0,10,10) an element at (20,20,30,30) widens the box to (0,0,30,30);
        // only clearSelection resets them.
        element.setSelected(true);
        selectorHandler.selected.add(element);
        selectorHandler.selectionBounds.union(element.getBounds());
        selectorHandler.selectionBox.setBounds(new RectF(selectorHandler.selectionBounds));
    }

    /**
     * 设置画笔颜色
     */
    public void setPenColor(int color) {
        pencilHandler.setBrushColor(color);
    }

    /**
     * 设置画笔宽度
     */
    public void setPenWidth(float wid) {
        pencilHandler.setBrushWidth(wid);
    }

    /**
     * 设置缩放图像的监听器
     */
    public void setScaleListener(ScaleListener listener) {
        selectorHandler.scaleHelper.setTransformListener(listener);
    }

    /**
     * 更新画布大小
     */
    public void updateBounds(Rect bounds) {
        // The same rectangle goes to all three handlers.
        pencilHandler.setClipBounds(bounds);
        selectorHandler.setBounds(bounds);
        eraserHandler.setBounds(bounds);
    }

    /**
     * 表示手势的结束
     */
    public void finishGesture() {
        if (activeHandler != null) {
            activeHandler.onEnd();
        }
    }

    /**
     * 触摸事件[由当前手势处理]
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Returns whatever the active handler reports.
        return activeHandler.onTouchEvent(event);
    }

    /**
     * 设置工具
     */
    public void setTool(ToolType tool) {
        setTool(tool, true);
    }

    /**
     * 设置工具
     *
     * @param ani 是否显示切换动画
     */
    public void setTool(ToolType tool, boolean ani) {
        // Choosing the current tool again does nothing. The tool field is updated before the
        // switch, so NONE and GESTURE_ERASER change getTool() while the active handler stays as it
        // was; GESTURE_ERASER only runs the overridable hook.
        if (!this.tool.equals(tool)) {
            this.tool = tool;
            switch (tool) {
                case PENCIL:
                    switchHandler(pencilHandler, ani);
                    break;
                case OBJECT_ERASER:
                    switchHandler(eraserHandler, ani);
                    break;
                case SELECTOR:
                    // SELECTOR and GLOBAL_ROAM_RESIZER share the transform handler; SELECTOR turns
                    // zooming and panning off, while GLOBAL_ROAM_RESIZER turns zooming on and
                    // leaves panning as it was.
                    switchHandler(selectorHandler, ani);
                    selectorHandler.setZooming(false);
                    selectorHandler.setPanning(false);
                    break;
                case GLOBAL_ROAM_RESIZER:
                    switchHandler(selectorHandler, ani);
                    selectorHandler.setZooming(true);
                    break;
                case GESTURE_ERASER:
                    onGestureEraserSelected();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 动画切换工具
     */
    private void switchHandler(GestureHandler toolType, boolean ani) {
        // Order matters: the outgoing handler receives switchTo, the incoming one records the
        // outgoing one as its next, and only then does activeHandler change.
        activeHandler.switchTo(toolType, ani);
        toolType.setNext(activeHandler);
        activeHandler = toolType;
    }

    /**
     * 切换工具手势
     */
    protected void switchHandler(GestureHandler activeHandler) {
        // This overload always animates.
        switchHandler(activeHandler, true);
    }

    /******************************************************************* Overrideable */

    /**
     * 尺寸改变
     */
    public void onViewSize(int w, int h) {

    }

    /**
     * 进入工具
     */
    public void onEnter() {
    }

    /**
     * 离开工具
     */
    public void onExit() {
    }

    /**
     * 开始
     */
    protected void onStart() {
    }

    /**
     * 选中手势橡皮擦
     */
    protected void onGestureEraserSelected() {
    }

    /**
     * 准备
     */
    public void onPrepare() {
    }
}
