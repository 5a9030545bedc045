/*
 * Custom FrameLayout that draws editing decorations over an image element and interprets touches
 * for moving or cropping it. onDraw draws eight transform handles around imageRect. In crop mode
 * it instead draws inner handles, a rule-of-thirds grid, a border band between cropRect and the
 * element and a mask between the element and the screen. onTouchEvent filters touches by time and
 * position, hit-tests handles through CropController on DOWN, passes move deltas on MOVE and may
 * leave crop mode on UP. gestureState, lastTouchTime and touchDelayMs are static, so the touch
 * cooldown is shared by every instance.
 */
package com.syviza.libeasinote.imageedit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.syviza.libeasinote.R;
import com.syviza.libeasinote.element.ImageElement;
import com.syviza.libeasinote.util.ScreenMetrics;

/**
 * 写字板中图片的展示类
 */
public class ImageEditView extends FrameLayout {
    private Paint borderPaint;
    private Paint maskPaint;
    private Paint gridPaint;
    private CropController cropController;
    private int margin;
    /**
     * imageRect grown by margin on every side; outside crop mode with no edit in progress, touches
     * outside it make onTouchEvent return false.
     */
    private RectF touchRect;
    private RectF imageRect;
    private RectF cropRect;
    private Drawable[] cropDrawables;
    private Drawable[] shapeDrawables;
    private ImageElement imageShape;
    private boolean locked;
    private boolean cropEnabled;
    private int handleSize;
    private EditMode editMode;
    private float lastX;
    private float lastY;
    /**
     * 0 while a gesture is being handled; set to ACTION_CANCEL after UP or CANCEL so later MOVE
     * and UP events are ignored until the next DOWN resets it.
     */
    private static int gestureState;
    private static long lastTouchTime;
    /**
     * Starts at 500 ms; after each UP it becomes the time spent handling that UP plus 50 ms.
     */
    private static long touchDelayMs = 500L;
    private ImageTransformListener transformListener;
    private ImageEditListener editListener;

    protected ImageEditView() {
        super(null);
        // A FrameLayout skips onDraw by default; the handles, grid and shading are drawn there.
        setWillNotDraw(false);
    }

    private void refreshBounds() {
        if (imageShape == null) {
            return;
        }
        imageRect.set(imageShape.getBounds());
        // Example: margin 20 around an image spanning x 100..300 gives touchRect x 80..320.
        touchRect.set(imageRect.left - margin, imageRect.top - margin, imageRect.right + margin, imageRect.bottom + margin);
        cropController.setBounds(imageRect);
        cropController.setDragMode(R.id.lib_edit_menu_root);// 设置拖动模式
    }

    /**
     * Unlocks drawing so decorations show again, and syncs imageRect and touchRect to the element
     * before locking the controller.
     */
    public void resetCropState() {
        this.locked = false;
        refreshBounds();
        cropController.setLocked(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While locked no decoration of either mode is drawn.
        if (locked) {
            return;
        }
        if (cropEnabled == true) {
            /*
             * draw crop
             */
            HandleRenderer.drawInnerHandles(canvas, cropDrawables, handleSize, cropRect);

            // Example: a cropRect of 0..300 by 0..150 puts grid lines at x 100 and 200 and at y 50
            // and 100.
            float xThird = cropRect.width() / 3;
            float yThird = cropRect.height() / 3;

            // horizontal grid lines
            canvas.drawLine(cropRect.left, cropRect.top + yThird, cropRect.right, cropRect.top + yThird,
                    gridPaint);
            canvas.drawLine(cropRect.left, cropRect.top + yThird * 2, cropRect.right, cropRect.top + yThird * 2,
                    gridPaint);

            // vertical grid lines
            canvas.drawLine(cropRect.left + xThird, cropRect.top, cropRect.left + xThird, cropRect.bottom, gridPaint);
            canvas.drawLine(cropRect.left + xThird * 2, cropRect.top, cropRect.left + xThird * 2, cropRect.bottom,
                    gridPaint);

            /*
             * draw boundaries
             */
            if (imageShape == null) {
                // Without an element the grid and handles stay, but the border band and the mask
                // are skipped.
                return;
            }

            RectF elementRect = imageShape.getRectF();
            Rect screenRect = ScreenMetrics.getScreenRect();
            RectF screen = new RectF(screenRect.left, screenRect.top, screenRect.right, screenRect.bottom);

            // The border paint fills between cropRect and the element bounds, then the mask paint
            // fills from the element bounds out to the screen rect, leaving the crop area
            // unpainted.
            HandleRenderer.drawOutsideRegion(canvas, borderPaint, cropRect, elementRect);
            HandleRenderer.drawOutsideRegion(canvas, maskPaint, elementRect, screen);
        } else {
            /*
             * draw transform handles
             */
            HandleRenderer.drawOuterHandles(canvas, shapeDrawables, handleSize, imageRect);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX;
        float currentY;
        /*
         * ignore touches arriving within the delay after the last gesture ended
         */
        if (System.currentTimeMillis() - lastTouchTime < touchDelayMs) {
            // Events within touchDelayMs of the last UP are consumed without effect.
            return true;
        }
        currentX = event.getX();
        currentY = event.getY();
        /*
         * filter touches outside the image when no edit is in progress
         */
        if (!cropEnabled) {
            if (editMode == EditMode.NONE) {
                // Returning false lets this touch go unconsumed.
                if (touchRect.contains(currentX, currentY) == false) {
                    return false;
                }
            }
        }
        switch (event.getActionMasked()) {

        case MotionEvent.ACTION_DOWN:
        	// A new DOWN reopens MOVE and UP handling for this gesture.
        	gestureState = 0;
            // The first MOVE measures its delta from here.
            lastX = currentX;
            lastY = currentY;
            // Handles are hit-tested only when no edit mode is set, against cropRect in crop mode
            // and imageRect otherwise.
            if (editMode == EditMode.NONE) {
                if (cropEnabled) {
                    cropController.hitTestHandle(currentX, currentY, cropRect);
                } else {
                    cropController.hitTestHandle(currentX, currentY, imageRect);
                }
            }
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            if (gestureState != 0)
                return true;
            // Only MOVE mode turns motion into a delta; in any mode the view is redrawn.
            if (editMode == EditMode.MOVE) {
                // The delta is measured from the point stored by DOWN or the previous MOVE.
                float deltaX = currentX - lastX;
                float deltaY = currentY - lastY;
                lastX = currentX;
                lastY = currentY;
                // In crop mode the delta goes to applyDrag with the element bounds, and drag mode
                // is set again when the controller reports it unsupported.
                if (cropEnabled) {
                    cropController.applyDrag(currentX, currentY, deltaX, deltaY, imageShape.getRectF());
                    if (!cropController
                            .isModeSupported(R.id.lib_edit_menu_root)) {
                        cropController.setDragMode(R.id.lib_edit_menu_root);
                    }
                } else {
                    cropController.mapRect(currentX, currentY, deltaX, deltaY);
                }
            }
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        	if (gestureState != 0)
                return true;
        	
            long handleStartTime = System.currentTimeMillis();
            if (editMode == EditMode.MOVE) {
                // In MOVE mode, when the controller reports mode 0 as supported, crop state is
                // reset and crop mode is left.
                if (cropController.isModeSupported(0) == true) {
                    this.resetCropState();
                    this.cropEnabled = false;
                }
            }
            lastTouchTime = System.currentTimeMillis();
            // Example: an UP that takes 10 ms to handle sets a 60 ms cooldown before the next
            // gesture.
            touchDelayMs = lastTouchTime - handleStartTime + 50;
            gestureState = MotionEvent.ACTION_CANCEL;
            invalidate();
            break;
        default:
            // Other actions, such as pointer down and up, only trigger a redraw.
            invalidate();
        }
        return true;
    }

    /**
     * MOVE makes MOVE events compute deltas; NONE turns on the outside-touch filter and DOWN
     * hit-testing.
     */
    public void setImageEditState(EditMode state) {
        editMode = state;
    }

    /**
     * imageRect and touchRect are not updated here; only refreshBounds, called from
     * resetCropState, syncs them to the element.
     */
    public void setImageShape(ImageElement image) {
        imageShape = image;
        cropController.setDragMode(R.id.lib_edit_menu_root);
    }

    public void setOnImageTransformListener(ImageTransformListener listener) {
        transformListener = listener;
    }

    public void setOnImageEditListener(ImageEditListener listener) {
        this.editListener = listener;
    }

    /**
     * 写字板图片编辑状态
     */
    public enum EditMode {
        NONE, MOVE
    }
}
