/*
 * Renders a page into an off-screen ARGB bitmap (drawingBitmap) and copies that bitmap onto the
 * SurfaceView's surface in one of three ways: synchronously through flushToSurface, on a one-shot
 * DirectDrawThread started by redrawRectAsync, or on a long-running DrawingThread that drains
 * queued dirty rectangles, merges them and pushes them out. Every lockCanvas path and every write
 * of page content into the bitmap goes through the static LOCK, and drawEnabled and suspended are
 * checked again inside it. resizeBuffers creates the bitmaps, drawingCanvas and screenRect, and
 * redrawRegion and drawAllShapes return early until it has run. Touch events go to the
 * ToolController first and then to the WhiteboardCallback. Page change notifications replace
 * currentPage and then trigger a full redraw.
 */
package com.syviza.libeasinote.whiteboard.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.syviza.libeasinote.config.Settings2;
import com.syviza.libeasinote.brush.RepaintCallback;
import com.syviza.libeasinote.brush.ToolController;
import com.syviza.libeasinote.element.ImageElement;
import com.syviza.libeasinote.element.InkElement;
import com.syviza.libeasinote.util.MessageQueue;
import com.syviza.libeasinote.gesture.ScaleListener;
import com.syviza.libeasinote.imageedit.ImageEditView;
import com.syviza.libeasinote.model.Page;
import com.syviza.libeasinote.model.PageChangeListener;
import com.synevel.logger.Logger;

import java.util.ArrayList;

/**
 * 基于SurfaceView的白板视图：先把页面内容画到离屏bitmap上，再把bitmap刷到surface上显示。
 */
public class BaseWhiteboardView extends SurfaceView implements DrawingSurface, PageChangeListener {

    /**
     * 局部擦除时需要额外重绘的区域
     */
    private ArrayList<Rect> redrawErasedArea = new ArrayList<Rect>();
    /**
     * Chooses DrawingThread's output path: true sends the merged dirty rectangles to
     * drawEraserArea, false copies drawingBitmap through drawDirect.
     */
    private boolean partialErase = false;
    /**
     * Same size as drawingBitmap and filled by renderEraseBitmap with only the background and
     * image elements; erased rectangles are copied from it to the surface.
     */
    Bitmap eraseBitmap;
    /**
     * drawEnabled gates every drawing path. suspended starts true and blocks every lockCanvas path
     * until it is cleared, while redraws into drawingBitmap still run.
     */
    public boolean drawEnabled = true, suspended = true;
    /**
     * 对外BoardContent
     */
    protected BoardContent boardContent = new BoardContentAdapter(this);
    /**
     * transforming makes resizeBuffers refresh only the background. fullRedraw makes
     * drawEraserArea copy the whole drawingBitmap before patching erased rectangles. resizeBuffers
     * sets it to true, and a gesture-eraser touch-up sets it back to false.
     */
    private volatile boolean transforming = false, fullRedraw = false;
    /**
     * Static, so a single monitor is shared by every instance of this view. It serializes writes
     * to the off-screen bitmap with each surface lock and post.
     */
    protected static final Object LOCK = new Object();
    /**
     * 异步把bitmap刷到surface上的线程
     */
    private Thread directThread;
    /**
     * Created in init from boardContent and this view. It receives every touch event before the
     * callback does.
     */
    protected ToolController stateHolder;
    /**
     * 绘制图像的bitmap
     */
    protected Bitmap drawingBitmap;
    /**
     * 整个屏幕的范围
     */
    protected Rect screenRect;

    protected BaseGLSurfaceView glView;
    protected ImageEditView imageEditView;
    protected Page currentPage;

    /**
     * 渲染绘制存放画布对象的
     */
    protected Canvas drawingCanvas;
    protected WhiteboardCallback callback;
    /**
     * 渲染显示对象的surface
     */
    protected SurfaceHolder holder;
    protected ScaleListener pageLayerListener;
    /**
     * Consumed by DrawingThread. Filled by addDirtyRect and addScreenDirty, and by drawDirect,
     * which queues the full screen again when the surface cannot be locked.
     */
    protected MessageQueue<Rect> dirtyRects;
    protected DrawingThread drawingThread;
    protected Context context;

    private RepaintCallback repaintCallback;

    public BaseWhiteboardView(Context context) {
        super(context);
        init(context);
    }

    public BaseWhiteboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseWhiteboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void setRepaintCallback(RepaintCallback callback) {
        this.repaintCallback = callback;
    }

    @Override
    public void refresh(boolean refreshBackground) {
        // A null region redraws the whole page; the flag decides whether the result is also pushed
        // to the surface.
        redrawRegion(null, refreshBackground);
    }

    @Override
    public void addScreenDirty() {
        dirtyRects.enqueue(screenRect);
    }

    /**
     * Shared by all three constructors; the surface lifecycle callback is registered before the
     * ToolController is built.
     */
    protected void init(Context context) {
        this.context = context;
        dirtyRects = new MessageQueue<Rect>();
        setupSurface();

        stateHolder = new ToolController(boardContent, this);
    }

    protected void setupSurface() {
        //  SurfaceHolder 是surface的容器， 是主要的操作界面
        holder = getHolder();
        setZOrderOnTop(false);
        // A translucent pixel format keeps an alpha channel, so the CLEAR passes below can leave
        // transparent pixels on the surface.
        holder.setFormat(PixelFormat.TRANSLUCENT);
        // 注册surface生命周期回调
        holder.addCallback(new SurfaceCallback(this));
    }

    /**
     * 启动绘制线程
     */
    public void startDrawingThread() {
        Logger.error(" startDrawingThread ");
        // A new thread is started only when none exists or the previous one has finished; a live
        // thread keeps running.
        if (drawingThread == null || !drawingThread.isAlive()) {
            drawingThread = new DrawingThread();
            drawingThread.start();
            Logger.error(" startDrawingThread ok");
        }
    }

    public void stopDrawingThread() {
        Logger.error("stopDrawingThread");
        if (drawingThread != null) {
            // Stops the loop and interrupts a dequeue in progress; dropping the reference lets the
            // next start create a fresh thread.
            drawingThread.stopThread();
            drawingThread = null;
            Logger.error("stopDrawingThread ok");
        }
    }

    @Override
    public Bitmap getDrawingBitmap() {
        return drawingBitmap;
    }

    @Override
    public Canvas getDrawingCanvas() {
        return drawingCanvas;
    }

    public ToolController getStateHolder() {
        return stateHolder;
    }

    @Override
    public boolean getSurfaceDrawEnabled() {
        // True only while drawing is enabled and the surface currently exists. holder is assigned
        // in init, so it is set by the time this runs.
        return drawEnabled && holder.getSurface().isValid();
    }

    public View[] getToolbarViews() {
        if (callback != null) {
            return callback.getToolbarViews();
        }
        return null;
    }

    /**
     * Repaints eraseBitmap with the background and then only the ImageElements of the page, the
     * picture that erased rectangles are patched from. Returns null before resizeBuffers has
     * created the bitmap.
     */
    public Bitmap renderEraseBitmap() {
        if (eraseBitmap != null) {
            Canvas canvas = new Canvas(eraseBitmap);
            currentPage.getBackground().draw(canvas);
            for (InkElement element : currentPage) {
                if (element instanceof ImageElement) {
                    element.drawOverlay(canvas);
                }
            }
        }

        return eraseBitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The controller sees every event even when no callback is set. Returning true consumes
        // the event, so the rest of the gesture keeps coming to this view.
        stateHolder.onTouchEvent(event);

        if (callback != null) {
            callback.onTouch(event);

            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                callback.onTouchDown();
            }
            else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // Lifting a gesture-eraser stroke turns fullRedraw off, so later drawEraserArea
                // passes only patch the erased rectangles.
                if (stateHolder.getTool() == ToolController.ToolType.GESTURE_ERASER) {
                    fullRedraw = false;
                }
            }
        }

        return true;
    }

    public void setActivityCallback(WhiteboardCallback callback) {
        this.callback = callback;
        // The controller is given the same callback, so both report to one listener.
        stateHolder.setBoardCallback(callback);
    }

    public void setCurrentPage(Page page) {
        currentPage = page;
        // page must be non-null; it receives pageLayerListener as its viewport.
        currentPage.setViewport(pageLayerListener);
    }

    public void setImageEditView(ImageEditView imageEditView) {
        this.imageEditView = imageEditView;
        // Transform and edit events from the image editor are routed to the controller's
        // listeners.
        this.imageEditView.setOnImageTransformListener(stateHolder.getImageTransformListener());
        this.imageEditView.setOnImageEditListener(stateHolder.getImageEditListener());
    }

    public void setOpenGLView(BaseGLSurfaceView glView) {
        this.glView = glView;
        this.glView.setBoardContent(boardContent);
        // Attaching a GL view turns the shared settings on and drops any current selection.
        Settings2.getInstance().setEnabled(true);
        stateHolder.clearSelection();
    }

    @Override
    public void setShapeDrawing(boolean shapeDrawing) {
        if (!drawEnabled)
            return;

        if (glView != null) {
            glView.setDrawShape(shapeDrawing);
            glView.requestRender();
        }
    }

    @Override
    public void redrawBackgroundOnly() {
        if (!drawEnabled)
            return;

        // Only the background is painted into the bitmap and elements are not redrawn here; the
        // whole bitmap is then pushed on a DirectDrawThread.
        currentPage.getBackground().draw(drawingCanvas);
        redrawRectAsync(null);
    }

    @Override
    public void setPartialErase(boolean partialErase) {
        this.partialErase = partialErase;
    }

    @Override
    public void setTransforming(boolean transforming) {
        this.transforming = transforming;
    }

    @Override
    public void setRedrawErasedArea(ArrayList<Rect> rects) {
        // A null argument resets to an empty list. Otherwise the list is copied, so later changes
        // the caller makes do not alter the list that drawEraserArea walks.
        if (rects == null) {
            redrawErasedArea = new ArrayList<Rect>();
        } else {
            redrawErasedArea = new ArrayList<Rect>(rects);
        }
    }


    @Override
    public void drawAllShapes() {
        // The unlocked check is a fast exit. drawEnabled is tested again after each lock is taken,
        // because another thread may disable drawing while this one waits.
        if (drawingBitmap == null || !drawEnabled)
            return;

        synchronized (LOCK) {
            if (!drawEnabled)
                return;
            currentPage.getBackground().draw(drawingCanvas);
            synchronized (currentPage.lock) {
                if (!drawEnabled)
                    return;
                for (InkElement element : currentPage) {
                    element.drawOverlay(drawingCanvas);
                }
            }
        }
        // A null area locks the whole surface, so the complete bitmap is pushed synchronously.
        flushToSurface(null);
    }

    @Override
    public void addDirtyRect(Rect r) {
        dirtyRects.enqueue(r);
    }

    /**
     * 把背景和与区域相交的元素重新画到drawingBitmap上，区域为null时重画全部。
     */
    @Override
    public void redrawRegion(Rect areaToRedraw, boolean refreshDirty) {
        // Example: the area (10,10,10,50) has zero width. Nothing is drawn, and when refreshDirty
        // is true the unchanged bitmap is pushed asynchronously instead.
        if (drawingBitmap == null || !drawEnabled)
            return;

        if (areaToRedraw != null) {
            if (areaToRedraw.left >= areaToRedraw.right || areaToRedraw.top >= areaToRedraw.bottom) {
                if (refreshDirty)
                    redrawRectAsync(null);

                return;
            }

            // The clip limits the background and the elements to the area. This save must be
            // matched by a restore on every exit, which is why each early return inside the locks
            // restores first.
            drawingCanvas.save();
            drawingCanvas.clipRect(areaToRedraw);
        }
        synchronized (LOCK) {
            if (!drawEnabled) {
                if (areaToRedraw != null)
                    drawingCanvas.restore();
                return;
            }
            currentPage.getBackground().draw(drawingCanvas);
            synchronized (currentPage.lock) {
                if (!drawEnabled) {
                    if (areaToRedraw != null)
                        drawingCanvas.restore();
                    return;
                }
                for (InkElement element : currentPage) {
                    // Elements whose bounds miss the area are skipped; with a null area every
                    // element is drawn.
                    if (areaToRedraw != null && !element.getBounds().intersect(areaToRedraw)) {
                        continue;
                    }

                    element.drawOverlay(drawingCanvas);
                }
            }
        }

        if (areaToRedraw != null) {
            drawingCanvas.restore();
        }

        if (refreshDirty) {
            // The flush covers the full surface even when only a region was redrawn.
            flushToSurface(null);
        }
    }

    @Override
    public void redrawRectAsync(Rect areaToRedraw) {
        if (!drawEnabled) {
            return;
        }

        // Any previous async push is interrupted before a new one is started.
        if (directThread != null && directThread.isAlive()) {
            directThread.interrupt();
        }

        if (repaintCallback != null) {
            // onStart runs on the calling thread. onEnd runs later on the worker thread and is
            // skipped when that thread returns early because drawing is disabled, the surface is
            // invalid or the lock fails.
            repaintCallback.onStart();
        }

        directThread = new DirectDrawThread(areaToRedraw);

        directThread.start();
    }

    /**
     * One-shot thread that copies drawingBitmap to the surface under LOCK; a null rect means the
     * whole surface.
     */
    private class DirectDrawThread extends Thread {
        private Rect rect;

        public DirectDrawThread(Rect area) {
            rect = area;
        }

        @Override
        public void run() {
            if (!drawEnabled || !holder.getSurface().isValid()) {
                return;
            }

            synchronized (LOCK) {
                if (drawEnabled && !suspended) {
                    // The whole bitmap is drawn at 0,0 below, and the surface keeps only the part
                    // inside the locked region.
                    Canvas canvas = holder.lockCanvas(rect);

                    if (canvas == null) {
                        return;
                    }

                    try {
                        // With a transparent background the old surface pixels are cleared first,
                        // because drawBitmap with no paint blends over whatever is already there.
                        if (currentPage.getBackground().isTransparent()) {
                            Paint paint = new Paint();
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                            canvas.drawPaint(paint); // 先清空之前的内容
                        }

                        // 直接把bitmap贴上去，
                        canvas.drawBitmap(drawingBitmap, 0, 0, null);
                    } catch (Exception e) {
                        Logger.debug("DrawDirectThread error:" + e.toString());
                    } finally {
                        try {
                            // Posting in finally unlocks the surface once lockCanvas has
                            // succeeded, even if drawing throws.
                            holder.unlockCanvasAndPost(canvas);
                        } catch (Exception e) {
                            Logger.debug("unlockCanvasAndPost2 error:" + e.toString());
                        }
                    }
                }

                if (repaintCallback != null) {
                    repaintCallback.onEnd();
                }
            }
        }
    }

    /**
     * 按新的尺寸重建绘制用的bitmap，并重新绘制内容
     *
     * @param width  宽度
     * @param height 高度
     */
    public void resizeBuffers(int width, int height) {
        // 设置定宽定高
        screenRect = new Rect(0, 0, width, height);

        // Old buffers are recycled before new ones of exactly width by height are made. Example:
        // 1920x1080 in ARGB_8888 takes 1920*1080*4 = 8,294,400 bytes per bitmap, and two are
        // allocated here.
        if (drawingBitmap != null && !drawingBitmap.isRecycled()) {
            drawingBitmap.recycle();
            drawingBitmap = null;
        }
        drawingBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawingCanvas = new Canvas(drawingBitmap);
        // 设置绘制全部刷新
        fullRedraw = true;

        if (eraseBitmap != null && !eraseBitmap.isRecycled()) {
            eraseBitmap.recycle();
            eraseBitmap = null;
        }
        eraseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseBitmap is filled right away, so currentPage must already be set before the first
        // resize.
        renderEraseBitmap();

        if (callback != null) {
            callback.onSurfaceResized(width, height);
        }

        // While transforming, only the background is refreshed and pushed asynchronously;
        // otherwise the whole page is redrawn and flushed synchronously.
        if (transforming) {
            redrawBackgroundOnly();
        } else {
            redrawRegion(null, true);
        }
        // The controller learns the new size last, after the buffers have been rebuilt and
        // redrawn.
        stateHolder.onViewSize(width, height);
    }

    @Override
    public void flushToSurface(Rect area) {

        if (!drawEnabled)
            return;

        // A pending async push is interrupted and forgotten so this synchronous copy is the latest
        // one.
        if (directThread != null && directThread.isAlive()) {
            directThread.interrupt();
        }
        directThread = null;

        if (!holder.getSurface().isValid()) {
            return;
        }

        synchronized (LOCK) {
            if (!drawEnabled || suspended) {
                return;
            }

            // A null area locks the whole surface. The bitmap is drawn at 0,0 and clipped to the
            // locked region.
            Canvas canvas = holder.lockCanvas(area);

            if (canvas == null) {
                return;
            }

            try {
                if (currentPage.getBackground().isTransparent()) {
                    Paint paint = new Paint();
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    canvas.drawPaint(paint); // 先清空之前的内容
                }

                // 直接把bitmap贴上去，
                canvas.drawBitmap(drawingBitmap, 0, 0, null);
            } catch (Exception e) {
                Logger.debug("DrawDirectThread error:" + e.toString());
            } finally {
                try {
                    holder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    Logger.debug("unlockCanvasAndPost error:" + e.toString());
                }
            }
        }
    }

    /**
     * 把canvas清空，用透明的颜色
     */
    @Override
    public void clearCanvas() {
        // Clears both the off-screen bitmap and the whole surface. Nothing happens while suspended
        // or before resizeBuffers has created drawingCanvas.
        synchronized (LOCK) {
            if (drawEnabled && !suspended && drawingCanvas != null && holder != null) {
                drawingCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Canvas canvas = holder.lockCanvas();
                if (canvas == null) {
                    return;
                }

                try {
                    Paint paint = new Paint();
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    canvas.drawPaint(paint); // 先清空之前的内容
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                } catch (Exception e) {
                    Logger.debug("clear error:" + e.toString());
                } finally {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                        Logger.debug("unlockCanvasAndPost3 error:" + e.toString());
                    }
                }
            }
        }
    }

    /**
     * 用擦除层的bitmap刷新被擦除的区域
     *
     * @param currentRegions 范围
     * @param dirtys         脏区域的集合
     */
    private void drawEraserArea(Rect currentRegions, ArrayList<Rect> dirtys) {
        synchronized (LOCK) {
            if (!drawEnabled || suspended || eraseBitmap == null
                    || currentRegions == null || dirtys == null) {
                return;
            }

            // lockCanvas may grow its dirty argument to the region it actually locked, so a copy
            // is passed; comparing the copy with currentRegions afterwards detects that growth.
            final Rect RECT = new Rect(currentRegions);
            Canvas canvas = holder.lockCanvas(RECT);

            if (canvas == null) {
                return;
            }

            try {
                // With fullRedraw the whole bitmap is laid down first, and the erased rectangles
                // are then patched on top of it.
                if (fullRedraw) {
                    if (currentPage.getBackground().isTransparent()) {
                        Paint paint = new Paint();
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        // 先清空之前的内容
                        canvas.drawPaint(paint);
                    }

                    // 直接把bitmap贴上去，
                    canvas.drawBitmap(drawingBitmap, 0, 0, null);
                }

                // 锁定的区域被扩大时，之前擦除的区域也要重画
                if (RECT.width() != currentRegions.width()
                        || RECT.height() != currentRegions.height()) {
                    // Example: the batch merges to 100x40 but the surface locks 200x80. The larger
                    // locked area must be repainted, so every earlier erased rectangle is drawn
                    // again.
                    for (Rect rect : redrawErasedArea) {
                        drawEraseRect(canvas, rect);
                    }
                }

                // This batch's rectangles are drawn last, after any older ones.
                for (Rect rect : dirtys) {
                    drawEraseRect(canvas, rect);
                }

            } catch (Exception e) {
                Logger.debug("drawEraserArea error:" + e.toString());
            } finally {
                try {
                    holder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    Logger.debug("unlockCanvasAndPost4 error:" + e.toString());
                }
            }
        }
    }

    /**
     * Copies the same rectangle from eraseBitmap to the surface. With a transparent background the
     * CLEAR paint makes that rectangle fully transparent instead of copying its pixels.
     */
    private void drawEraseRect(Canvas canvas, Rect rect) {
        if (currentPage.getBackground().isTransparent()) {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawBitmap(eraseBitmap, rect, rect, paint);
        } else {
            canvas.drawBitmap(eraseBitmap, rect, rect, null);
        }
    }

    @Override
    public void setImageEditShape(ImageElement shape) {
        if (imageEditView != null) {
            // A non-null shape is loaded with a fresh crop state; null empties the editor and
            // hides it. Nothing happens when no editor is attached.
            if (shape != null) {
                imageEditView.setImageShape(shape);
                imageEditView.resetCropState();
            } else {
                imageEditView.setImageShape(null);
                imageEditView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setFullRedraw(boolean b) {
        fullRedraw = b;
    }

    @Override
    public void onCurrentPageRefreshed(Page page) {
        // With a null page, currentPage keeps its old value and is still used for the toolbar
        // level and the redraw, so it must already be set.
        if (page != null && glView != null) {
            glView.requestClear();
        }
        if (imageEditView != null) {
            imageEditView.setVisibility(GONE);
        }
        // Records whether any element was re-selected, so flush is skipped when none was.
        boolean hasSelected = false;
        if (page != null) {
            currentPage = page;
            currentPage.setViewport(pageLayerListener);
            // The pen width is scaled to the page zoom. Example: a setting width of 4 at zoom 1.5
            // gives 6.
            if (callback != null)
                stateHolder.setPenWidth(callback.getCurrentPenSettingWidth() * currentPage.getZoom());
            // Every element flagged selected joins the selection, and the selection is flushed only
            // after the refresh below.
            for (InkElement ink : page) {
                if (ink.isSelected()) {
                    stateHolder.selectElement(ink);
                    hasSelected = true;
                }
            }
        }
        if (callback != null) {
            callback.onToolbarStateChanged(currentPage.getBackground().getLevel());
        }
        refresh(true);
        if (hasSelected) {
            stateHolder.flush();
        }
    }

    @Override
    public void onCurrentPageChanged(Page page) {
        if (page != null && glView != null) {
            glView.requestClear();
        }
        if (imageEditView != null) {
            imageEditView.setVisibility(GONE);
        }
        // A changed page starts with no selection, unlike onCurrentPageRefreshed, which restores
        // flagged elements.
        stateHolder.clearSelection();
        if (page != null) {
            currentPage = page;
            currentPage.setViewport(pageLayerListener);
            if (callback != null)
                stateHolder.setPenWidth(callback.getCurrentPenSettingWidth() * currentPage.getZoom());
        }
        if (callback != null) {
            callback.onToolbarStateChanged(currentPage.getBackground().getLevel());
        }
        this.refresh(true);
    }

    @Override
    public void requestFullRedraw() {
        // Pushes the existing bitmap as it is; nothing is re-rendered into it.
        redrawRectAsync(null);
    }

    /**
     * 从脏区域队列中取出矩形并合并，再把bitmap刷到surface上
     */
    private class DrawingThread extends Thread {
        /**
         * running is volatile so the loop sees a stopThread call made from another thread. worker
         * holds the thread running the loop so stopThread can interrupt it.
         */
        private volatile boolean running = true;
        private volatile Thread worker;

        public void stopThread() {

            if (!running)
                return;
            running = false;

            if (worker != null) {
                worker.interrupt();
                worker = null;
            }
        }

        @Override
        public void run() {
            // A thread that was stopped before it started exits at once.
            if (!running)
                return;
            worker = Thread.currentThread();

            final Rect RECT = new Rect();
            try {
                while (running) {
                    // A null result ends the loop and the thread, and startDrawingThread must be
                    // called again to resume.
                    Rect r = dirtyRects.dequeue(); // 出队列
                    if (r == null) {
                        break;
                    }
                    // count is a snapshot of the queue size, so rectangles that arrive during the
                    // merge wait for the next iteration.
                    int count;
                    ArrayList<Rect> dirtys = new ArrayList<Rect>();
                    dirtys.add(r);
                    RECT.set(r);
                    // 把队列中已有的脏区域一起取出合并
                    if ((count = dirtyRects.size()) > 0) {
                        // Example: with A(0,0,10,10) and then B(50,50,60,60) queued, RECT becomes
                        // their union (0,0,60,60), while dirtys keeps A and B apart for exact
                        // erase patches.
                        for (int i = 0; i < count; ++i) {
                            r = dirtyRects.dequeue(); // 出队列
                            if (r != null) {
                                RECT.union(r);
                                dirtys.add(r);
                            }
                        }
                    }

                    if (partialErase) {
                        drawEraserArea(RECT, dirtys);

                    } else {
                        drawDirect(RECT);
                    }
                }
            } catch (InterruptedException e) {
                // An interruption, such as the one stopThread sends, ends the thread with a log
                // line only.
                Log.v("BaseWhiteboardView", " e = " + e.getLocalizedMessage());
            }
        }

        private void drawDirect(Rect RECT) {
            // Skips work before buffers exist, while drawing is disabled, or while the surface is
            // gone.
            if (drawingBitmap == null || !drawEnabled || RECT == null || !holder.getSurface().isValid()) {
                return;
            }

            synchronized (LOCK) {
                if (!drawEnabled || suspended) {
                    return;
                }

                Canvas canvas = holder.lockCanvas(RECT);
                if (canvas == null) {
                    // When the surface cannot be locked, the full screen is queued again so a
                    // later pass retries the whole area.
                    addDirtyRect(screenRect);
                    return;
                }

                try {
                    if (currentPage.getBackground().isTransparent()) {
                        Paint paint = new Paint();
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        canvas.drawPaint(paint); // 先清空之前的内容
                    }

                    // 直接把bitmap贴上去，
                    canvas.drawBitmap(drawingBitmap, 0, 0, null);
                } catch (Exception e) {
                    Logger.debug("DrawDirectThread error:" + e.toString());
                } finally {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                        Logger.debug("unlockCanvasAndPost error:" + e.toString());
                    }
                }
            }
        }
    }

}
