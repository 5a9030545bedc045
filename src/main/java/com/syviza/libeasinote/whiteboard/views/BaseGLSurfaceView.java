/*
 * OpenGL ES 1 surface view that renders itself on demand onto a translucent, media-overlay
 * surface. Its projection makes GL coordinates match view pixels, with the origin at the top left
 * and y growing downward. Each requested frame either deletes all cached textures and stops, or,
 * depending on drawShape, draws the current page's elements and selection box or only refreshes
 * image textures. The page and selection come from boardContent, so setBoardContent must run
 * before the first frame.
 */
package com.syviza.libeasinote.whiteboard.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.syviza.libeasinote.element.ImageElement;
import com.syviza.libeasinote.element.InkElement;
import com.syviza.libeasinote.model.Page;
import com.syviza.libeasinote.model.PageManager;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BaseGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
    protected BoardContent boardContent;
    /**
     * Set by requestClear and consumed on the GL thread by the next frame.
     */
    private boolean clearPending = false;
    /**
     * Selects which of the two onDrawFrame branches runs.
     */
    protected boolean drawShape = false;

    public BaseGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseGLSurfaceView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setEGLContextClientVersion(1);

        // 8 bits per RGBA channel, 16-bit depth buffer, no stencil.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        // 调用 setRenderer之后，GLSurfaceView会启动另一个线程，驱动OpenGL循环渲染。
        setRenderer(this);

        // 选择渲染方式：RENDERMODE_CONTINUOUSLY
        // 持续渲染
        // RENDERMODE_WHEN_DIRTY 脏时渲染（需要手动调用requestRender()触发渲染）
        setRenderMode(RENDERMODE_WHEN_DIRTY);

        // Layers this surface above a regular SurfaceView in the same window while staying behind
        // the window itself.
        setZOrderMediaOverlay(true);
    }

    /**
     * Texture deletion must happen on the GL thread, so it is deferred to the next frame, which
     * shows only the cleared buffer.
     */
    public void requestClear() {
        clearPending = true;
        this.requestRender();
    }


    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        // Delete all cached textures.
        if (clearPending) {
            // The texture id map from PageManager is static, so emptying it after deletion keeps
            // deleted ids from being reused.
            HashMap<String, Integer> textureNums = PageManager.getTextureIds();
            int[] ints = new int[textureNums.size()];
            int index = 0;
            for (Integer n : textureNums.values()) {
                ints[index++] = n;
            }
            gl.glDeleteTextures(ints.length, ints, 0);
            textureNums.clear();
            clearPending = false;
            return;
        }


        if (drawShape) {
            Page p = boardContent.getCurrentPage();
            // Holding the page lock keeps other threads from changing the page while it is
            // iterated.
            synchronized (p.lock) {
                for (InkElement element : p) {
                    element.drawGl(gl);
                }
            }
            boardContent.getSelectionBox().drawGl(gl);
        } else {
            // Nothing is drawn in this mode; only image textures are refreshed, still under the
            // page lock.
            Page p = boardContent.getCurrentPage();
            synchronized (p.lock) {
                for (InkElement element : p) {
                    if (element instanceof ImageElement) {
                        ImageElement image = (ImageElement) element;
                        image.refreshTexture(gl);
                    }
                }
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // 根据所创建View的长宽，设置绘图坐标系的frustum范围。
        gl.glOrthof(0f, width, -height, 0, -1f, 1f);
        // 所绘制的图形上下颠倒，需要缩放y值进行校正。
        gl.glScalef(1f, -1f, 1f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Enables multisampling and smooth lines. Blending uses ONE and ZERO, so source colors
        // replace the destination, and with depth testing off, overlaps are decided by draw order.
        gl.glEnable(GL10.GL_MULTISAMPLE);

        gl.glEnable(GL10.GL_LINE_SMOOTH);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ZERO);
        gl.glDisable(GL10.GL_DEPTH_TEST);
    }

    /**
     * Must be set before any frame is rendered, since onDrawFrame dereferences it.
     */
    public void setBoardContent(BoardContent boardContent) {
        this.boardContent = boardContent;
    }

    public void setDrawShape(boolean drawShapeDraw) {
        this.drawShape = drawShapeDraw;
    }
}
