/*
 * An image element that shows a file's picture either through a Canvas or as an OpenGL ES 1.x
 * textured quad. loadBitmap decodes the file at the target size, crops it to the region held in
 * bounds and sets needsUpload. drawGl or refreshTexture then uploads the bitmap into a texture,
 * either reusing the current texture id or generating a new one, and records the id in
 * PageManager's texture-id map under this element's uid. transform moves the bounds rectangle
 * through a Matrix and rewrites the quad vertices the GL path draws. bitmapLock guards the bitmap
 * within each instance, and the static textureLock guards texture and vertex work across all
 * instances.
 */
package com.syviza.libeasinote.element;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.syviza.easinoteio.item.ItemProvider;
import com.syviza.easinoteio.model.DisplayRegion;
import com.syviza.easinoteio.model.Viewport;
import com.syviza.libeasinote.config.Settings2;
import com.syviza.libeasinote.model.PageManager;
import com.syviza.libeasinote.util.BoardConfig;
import com.syviza.libeasinote.util.ScreenMetrics;
import com.renvivex.commons.imageloader.ImageLoader;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.UUID;

import javax.microedition.khronos.opengles.GL10;

public class ImageElement extends InkElement {
    /**
     * Static, so texture id decisions, uploads and vertex rewrites are serialised across every
     * image element sharing the PageManager texture map.
     */
    private static final Object textureLock = new Object();
    private static final float highlightRed = (float) Color.red(Color.BLUE);
    private static final float highlightGreen = (float) Color.green(Color.BLUE);
    private static final float highlightBlue = (float) Color.blue(Color.BLUE);
    private Bitmap bitmap;
    private final Object bitmapLock = new Object();
    private String cacheKey;
    private Paint bitmapPaint;
    private Paint borderPaint;
    private FloatBuffer texCoordBuffer;
    private FloatBuffer vertexBuffer;
    private FloatBuffer borderBuffer;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private Viewport bounds;
    /**
     * Set to (0, 0, targetWidth, targetHeight) on each load, so its left and top, subtracted from
     * the bounds region's left and top, give the crop origin in cropBitmap.
     */
    private DisplayRegion cropOffset = new DisplayRegion();
    private String imagePath;
    /**
     * Read from Settings2 at construction; when false no GL buffers are allocated, vertexBuffer
     * stays null, and drawGl, refreshTexture and updateVertices do nothing.
     */
    private boolean buffersEnabled = false;
    /**
     * -1 means no texture has been generated yet, which sends the GL paths to generate a new one.
     */
    private int textureId = -1;
    /**
     * Volatile because loadBitmap sets it and the GL path reads and clears it, possibly on another
     * thread.
     */
    private volatile boolean needsUpload = false;
    private float targetWidth;
    private float targetHeight;

    private void initBuffers() {
        this.buffersEnabled = Settings2.getInstance().getEnabled();
        if (this.buffersEnabled) {
            // The corners run top-left, bottom-left, bottom-right, top-right, the same order
            // updateVertices writes the quad, so each corner of the image lands on the matching
            // corner of the rectangle.
            float[] texCoords = new float[]{0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f};
            // Direct native-order buffers are needed because GL reads them outside the Java heap;
            // 8 floats times 4 bytes is 32 bytes.
            this.texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            this.texCoordBuffer.position(0);
            this.texCoordBuffer.put(texCoords);
            this.texCoordBuffer.position(0);
            // 32 bytes hold 4 x,y vertices for the quad; the 40-byte border buffer holds 5
            // vertices so the line strip returns to its start.
            this.vertexBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
            this.vertexBuffer.position(0);
            this.borderBuffer = ByteBuffer.allocateDirect(40).order(ByteOrder.nativeOrder()).asFloatBuffer();
            this.borderBuffer.position(0);
        }
    }

    private void initPaints() {
        // Flags 6 are Paint.FILTER_BITMAP_FLAG (2) plus Paint.DITHER_FLAG (4), smoothing the
        // bitmap when it is scaled into getRect.
        this.bitmapPaint = new Paint(6);
        this.borderPaint = new Paint();
        this.borderPaint.setColor(Color.BLUE);
        this.borderPaint.setStrokeWidth(2.0f);
        this.borderPaint.setPathEffect(BoardConfig.DASH_EFFECT);
        this.borderPaint.setStyle(Paint.Style.STROKE);
    }

    private ImageElement() {
        initPaints();
        initBuffers();
    }

    @Override
    public Rect getBounds() {
        // While selected, the rect is padded 10px on each side so that it covers the border drawn
        // 5px outside. For example, offsetX 100 and width 50 give 90..160.
        if (!selected) {
            return getRect();
        }
        return new Rect((int) this.bounds.offsetX - 10, (int) this.bounds.offsetY - 10, (int) (this.bounds.offsetX + this.bounds.width + 10.0f), (int) (this.bounds.offsetY + this.bounds.height + 10.0f));
    }

    /**
     * Applies the same upload decision as drawGl without drawing anything.
     */
    public void refreshTexture(GL10 gl10) {
        synchronized (textureLock) {
            if (this.vertexBuffer != null) {
                // A texture counts as existing when its id is positive or GL recognises it. An
                // existing texture is refilled only after a new load. Removing this uid from the
                // map first means containsValue reports only other elements still using the id.
                // For example, id 7 with no other entry reuses 7, but if another uid also maps to
                // 7, a new id is generated so the shared texture is not overwritten.
                if (this.textureId > 0 || GLES20.glIsTexture(this.textureId)) {
                    if (this.needsUpload) {
                        HashMap<String, Integer> textureIds = PageManager.getTextureIds();
                        textureIds.remove(this.uid);
                        this.needsUpload = false;
                        uploadTexture(gl10, !textureIds.containsValue(Integer.valueOf(this.textureId)));
                    }
                } else {
                    uploadTexture(gl10, false);
                }
            }
        }
    }

    @Override
    public ItemProvider getTool() {
        return this.bounds;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public String getCacheKey() {
        return this.cacheKey;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        PageManager.getImageCacheKeys().remove(this.uid);
    }

    public int getTextureId() {
        return this.textureId;
    }

    /**
     * Each edge is truncated to int; offsetX 10.7 and width 5.6 give left 10 and right 16.
     */
    public Rect getRect() {
        return new Rect((int) this.bounds.offsetX, (int) this.bounds.offsetY, (int) (this.bounds.offsetX + this.bounds.width), (int) (this.bounds.offsetY + this.bounds.height));
    }

    /**
     * Uses the same truncated edges as getRect, so the GL quad matches the rectangle drawn on a
     * Canvas.
     */
    public RectF getRectF() {
        return new RectF((float) ((int) this.bounds.offsetX), (float) ((int) this.bounds.offsetY), (float) ((int) (this.bounds.offsetX + this.bounds.width)), (float) ((int) (this.bounds.offsetY + this.bounds.height)));
    }

    /**
     * Lies 5px outside the image on every side; the selected bounds reach 5px further still.
     */
    public Rect getBorderRect() {
        return new Rect((int) this.bounds.offsetX - 5, (int) this.bounds.offsetY - 5, (int) (this.bounds.offsetX + this.bounds.width + 5.0f), (int) (this.bounds.offsetY + this.bounds.height + 5.0f));
    }

    /**
     * Returns true whenever a load was attempted, even if the file was missing and the bitmap
     * stays null. loadBitmap takes bitmapLock again, which Java monitors allow.
     */
    public boolean ensureLoaded() {
        synchronized (this.bitmapLock) {
            if (this.bitmap == null || this.bitmap.isRecycled()) {
                loadBitmap();
                return true;
            }
            return false;
        }
    }

    public void recycleBitmap() {
        synchronized (this.bitmapLock) {
            if (!(this.bitmap == null || this.bitmap.isRecycled())) {
                this.bitmap.recycle();
            }
            this.bitmap = null;
        }
    }

    /**
     * A null, empty or missing path, or one naming a directory, leaves the bitmap and needsUpload
     * untouched.
     */
    public void loadBitmap() {
        if (this.imagePath != null && !this.imagePath.isEmpty()) {
            File file = new File(this.imagePath);
            if (file.exists() && !file.isDirectory()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(this.imagePath, options);
                this.cropOffset.setBounds(0.0f, 0.0f, this.targetWidth, this.targetHeight);
                synchronized (this.bitmapLock) {
                    // ImageLoader is given the file URI and the target size. The crop passes
                    // false, so the cache key is not regenerated on load. needsUpload is set even
                    // when decoding returns null.
                    this.bitmap = ImageLoader.getInstance().loadImage(Uri.fromFile(new File(this.imagePath)).toString(), (int) this.targetWidth, (int) this.targetHeight);
                    if (this.bitmap != null) {
                        cropBitmap(false);
                    }
                    this.needsUpload = true;
                }
            }
        }
    }

    @Override
    public void drawGl(GL10 gl10) {
        // A selected element's bounds include the border padding. Rect.intersect shrinks this
        // local rect in place, but it is not used afterwards.
        Rect bounds = getBounds();
        if (ScreenMetrics.getScreenRect().contains(bounds) || bounds.intersect(ScreenMetrics.getScreenRect())) {
            synchronized (textureLock) {
                if (this.vertexBuffer != null) {
                    if (this.textureId > 0 || GLES20.glIsTexture(this.textureId)) {
                        if (this.needsUpload) {
                            HashMap<String, Integer> textureIds = PageManager.getTextureIds();
                            textureIds.remove(this.uid);
                            this.needsUpload = false;
                            uploadTexture(gl10, !textureIds.containsValue(Integer.valueOf(this.textureId)));
                        }
                    } else {
                        uploadTexture(gl10, false);
                    }
                    // Nothing is drawn until a texture id exists; the four vertices form a
                    // triangle fan covering the quad.
                    if (this.textureId > 0) {
                        gl10.glEnable(GL10.GL_TEXTURE_2D);
                        gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                        gl10.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                        this.vertexBuffer.position(0);
                        gl10.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
                        gl10.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                        gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
                        gl10.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
                        gl10.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
                        gl10.glDisableClientState(GL10.GL_VERTEX_ARRAY);
                        gl10.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                        // Unbinding the texture and disabling the arrays keeps this element's
                        // state from leaking into the next draw.
                        gl10.glBindTexture(GL10.GL_TEXTURE_2D, 0);
                        if (this.selected) {
                            Rect borderRect = getBorderRect();
                            gl10.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                            gl10.glLineWidth(2.0f);
                            gl10.glColor4f(highlightRed, highlightGreen, highlightBlue, 1.0f);
                            // The outline is rebuilt on every frame from getBorderRect so it
                            // follows any transform. The fifth vertex repeats the first to close
                            // the strip.
                            this.borderBuffer.clear();
                            this.borderBuffer.position(0);
                            this.borderBuffer.put((float) borderRect.left);
                            this.borderBuffer.put((float) borderRect.top);
                            this.borderBuffer.put((float) borderRect.right);
                            this.borderBuffer.put((float) borderRect.top);
                            this.borderBuffer.put((float) borderRect.right);
                            this.borderBuffer.put((float) borderRect.bottom);
                            this.borderBuffer.put((float) borderRect.left);
                            this.borderBuffer.put((float) borderRect.bottom);
                            this.borderBuffer.put((float) borderRect.left);
                            this.borderBuffer.put((float) borderRect.top);
                            this.borderBuffer.position(0);
                            gl10.glVertexPointer(2, GL10.GL_FLOAT, 0, this.borderBuffer);
                            gl10.glDrawArrays(GL10.GL_LINE_STRIP, 0, 5);
                            gl10.glDisableClientState(GL10.GL_VERTEX_ARRAY);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        Rect bounds = getBounds();
        if (ScreenMetrics.getScreenRect().contains(bounds) || bounds.intersect(ScreenMetrics.getScreenRect())) {
            draw(canvas);
        }
    }

    /**
     * The crop starts at the region's left and top minus cropOffset. getRight() and getBottom()
     * serve as the crop width and height, clamped so the crop stays inside the bitmap. For
     * example, a 200x100 bitmap with region left 20, right 190, top 10 and bottom 95 gives
     * 20+190=210 > 200, so the width becomes 180, and 10+95=105 > 100, so the height becomes 90.
     * When the crop spans the whole bitmap, the original is kept. Passing true replaces the uid's
     * entry in the cache-key map with a fresh random key.
     */
    private void cropBitmap(boolean z) {
        synchronized (this.bitmapLock) {
            int width;
            int i = (int) (this.bounds.region.mLeft - this.cropOffset.mLeft);
            if (((int) this.bounds.region.getRight()) + i > this.bitmap.getWidth()) {
                width = this.bitmap.getWidth() - i;
            } else {
                width = (int) this.bounds.region.getRight();
            }
            // Keep the crop width even
            if (width % 2 != 0) {
                width--;
            }
            int i2 = (int) (this.bounds.region.mTop - this.cropOffset.mTop);
            int bottom = (int) this.bounds.region.getBottom();
            int i3 = i2 + bottom;
            if (i3 > this.bitmap.getHeight()) {
                bottom = this.bitmap.getHeight() - i2;
            }
            if (!(i == 0 && i2 == 0 && width == this.bitmap.getWidth() && bottom == this.bitmap.getHeight())) {
                this.bitmap = Bitmap.createBitmap(this.bitmap, i, i2, width, bottom);
            }
            if (z) {
                this.cacheKey = UUID.randomUUID().toString();
                PageManager.getImageCacheKeys().remove(this.uid);
                PageManager.getImageCacheKeys().put(this.uid, this.cacheKey);
            }
        }
    }

    @Override
    public String getUid() {
        return this.uid;
    }

    /**
     * With reuse true, the current textureId is refilled. Otherwise a new id is generated and
     * replaces this uid's map entry. A null GL leaves everything unchanged. If the bitmap is null
     * or recycled, the texture is bound and filtered but gets no image.
     */
    private void uploadTexture(GL10 gl10, boolean z) {
        if (gl10 != null) {
            if (!z) {
                int[] iArr = new int[1];
                gl10.glGenTextures(1, iArr, 0);
                this.textureId = iArr[0];
                HashMap<String, Integer> textureIds = PageManager.getTextureIds();
                textureIds.remove(this.uid);
                textureIds.put(this.uid, Integer.valueOf(this.textureId));
            }
            gl10.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
            gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            synchronized (this.bitmapLock) {
                if (this.bitmap != null && !this.bitmap.isRecycled()) {
                    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, this.bitmap, 0);
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        synchronized (this.bitmapLock) {
            // A null source rect draws the whole bitmap scaled into getRect.
            if (!(canvas == null || this.bitmap == null || this.bitmap.isRecycled())) {
                canvas.drawBitmap(this.bitmap, null, getRect(), this.bitmapPaint);
                if (this.selected) {
                    canvas.drawRect(getBorderRect(), this.borderPaint);
                }
            }
        }
    }

    /**
     * Only the top-left and bottom-right corners are mapped, and the size is their difference. For
     * example, a 2x scale from the origin turns offset (10,20) with size 30x40 into offset (20,40)
     * with size 60x80.
     */
    @Override
    public void transform(Matrix matrix) {
        float[] start = new float[2];
        float[] end = new float[2];
        start[0] = this.bounds.offsetX;
        start[1] = this.bounds.offsetY;
        end[0] = start[0] + this.bounds.width;
        end[1] = start[1] + this.bounds.height;
        matrix.mapPoints(start);
        this.bounds.offsetX = start[0];
        this.bounds.offsetY = start[1];
        matrix.mapPoints(end);
        this.bounds.width = end[0] - start[0];
        this.bounds.height = end[1] - start[1];
        updateVertices(getRectF());
    }

    /**
     * Writes the corners in the texture-coordinate order set up in initBuffers. It holds
     * textureLock so drawGl never reads a half-written quad.
     */
    private void updateVertices(RectF rectF) {
        synchronized (textureLock) {
            if (this.vertexBuffer != null) {
                this.vertexBuffer.clear();
                this.vertexBuffer.put(rectF.left);
                this.vertexBuffer.put(rectF.top);
                this.vertexBuffer.put(rectF.left);
                this.vertexBuffer.put(rectF.bottom);
                this.vertexBuffer.put(rectF.right);
                this.vertexBuffer.put(rectF.bottom);
                this.vertexBuffer.put(rectF.right);
                this.vertexBuffer.put(rectF.top);
                this.vertexBuffer.position(0);
            }
        }
    }

    /**
     * Replaces the bitmap directly, without taking bitmapLock or setting needsUpload.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setTextureId(int i) {
        this.textureId = i;
    }
}
