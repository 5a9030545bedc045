/*
 * Draws one line of text on a plain View, either scrolling it across as a marquee or holding it
 * still. Style attributes set the size, color, text and direction in init. startAnimator runs an
 * endless linear ObjectAnimator on textStartX through a custom Property, and each frame stores the
 * x and posts a redraw. onDraw paints the text at that x, centred vertically from textBounds.
 * onMeasure refreshes textBounds and, for FIXED direction, picks LEFT (ellipsized) when the text
 * is wider than the screen, or CENTER otherwise.
 */
package com.evrebex.scorpion.teams.ui.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.Property
import android.view.View
import android.view.animation.LinearInterpolator
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.util.DimensionUtils

class MarqueeTextView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Left x of the text in the scrolling modes, driven by the animator.
     */
    private var textStartX: Float = 0f
    var direction = Direction.RIGHT_TO_LEFT
        set(value) {
            setMTextStartX(
                if (value == Direction.LEFT_TO_RIGHT) {
                    (width - textBounds.right).toFloat()
                } else {
                    0f
                }
            )
            field = value
        }
    private var animator: ObjectAnimator? = null
    private var isAnimating = false
    private var textBounds = Rect()
    /**
     * When direction is FIXED, onMeasure overwrites this on every measure pass.
     */
    var textGravity = TextGravity.LEFT
    var text = ""
        set(value) {
            // requestLayout makes onMeasure recompute textBounds for the new text; a running
            // animator keeps the distance it measured for the old text.
            field = value
            requestLayout()
        }

    /**
     * The value is compared with the direction attribute read in init.
     */
    enum class Direction(val value: Int) {
        LEFT_TO_RIGHT(0),
        RIGHT_TO_LEFT(1),
        FIXED(2)
    }

    enum class TextGravity(private val value: Int) {
        LEFT(0),
        CENTER(1),
        RIGHT(2)
    }

    /**
     * These defaults apply only until init copies the styled size and color over them.
     */
    private val textPaint = TextPaint().apply {
        this.isAntiAlias = true
        this.color = Color.GRAY
        textAlign = Paint.Align.LEFT
        textSize = 20f
    }

    /**
     * ObjectAnimator calls this setter through a Property named "mTextStartX" built in
     * startAnimator. postInvalidate redraws on every animated value.
     */
    private fun setMTextStartX(value: Float) {
        textStartX = value
        postInvalidate()
    }

    init {
        this.isHorizontalFadingEdgeEnabled = true
        context.obtainStyledAttributes(
            attrs,
            R.styleable.MarqueeTextView
        ).apply {
            // Attributes are read by their position in R.styleable.MarqueeTextView, with -1
            // marking a missing direction.
            val direction = this.getInt(4, -1)
            val text = this.getString(3) ?: ""
            this@MarqueeTextView.text = text
            val textSize = this.getDimension(0, 20f)
            val textColor = this.getColor(1, Color.GRAY)
            textPaint.textSize = textSize
            textPaint.color = textColor
            // Only 0 maps to LEFT_TO_RIGHT; a missing value, 1 or 2 gives RIGHT_TO_LEFT, so FIXED
            // can only be set through the property.
            this@MarqueeTextView.direction = if (direction == Direction.LEFT_TO_RIGHT.value) {
                Direction.LEFT_TO_RIGHT
            } else {
                Direction.RIGHT_TO_LEFT
            }
            recycle()
        }
    }

    fun startAnimator() {
        Log.d(TAG, "startAnimator: direction $direction text $text")
        if (direction == Direction.FIXED) return
        if (text.isEmpty()) return

        // Cancels the previous animator so two animators never write textStartX at once.
        animator?.cancel()
        val textWidth = textPaint.measureText(text)
        // Travel distance at 0.2 px per millisecond: text 200 px wide on a 1080 px screen gives
        // 1280 / 0.2 = 6400 ms per pass.
        val duration = (textWidth + DimensionUtils.getScreenWidth(context)) / 0.2f
        // LEFT_TO_RIGHT runs from -textWidth to the screen width and RIGHT_TO_LEFT runs the
        // reverse, so the text starts and ends fully off screen.
        val endStartX = if (direction == Direction.LEFT_TO_RIGHT) -textWidth else
            DimensionUtils.getScreenWidth(context).toFloat()
        val startEndX = if (direction == Direction.RIGHT_TO_LEFT) -textWidth else
            DimensionUtils.getScreenWidth(context).toFloat()
        // A custom Property reaches the private setter directly, so the animator needs no public
        // setter found by name.
        animator = ObjectAnimator.ofFloat(this, object : Property<MarqueeTextView, Float>(Float::class.javaObjectType, "mTextStartX") {
            override fun get(view: MarqueeTextView): Float = view.textStartX
            override fun set(view: MarqueeTextView, value: Float) = view.setMTextStartX(value)
        }, endStartX, startEndX).apply {
            this.duration = duration.toLong()
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
        }
        animator?.start()
        isAnimating = true
    }

    fun stopAnimator() {
        animator?.cancel()
        animator = null
        isAnimating = false
    }

    /**
     * Only the paint changes here; the view redraws with the new color on its next draw.
     */
    fun setTextColor(color: Int) {
        textPaint.color = color
    }

    /**
     * No requestLayout happens, so textBounds keeps the old size until the next measure pass.
     */
    fun setTextSize(textSize: Float) {
        textPaint.textSize = textSize
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The screen width may have changed, so the scroll distance and duration are recomputed.
        if (direction != Direction.FIXED) {
            startAnimator()
        } else {
            requestLayout()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the endless animator so it stops posting redraws once the view is detached.
        stopAnimator()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (direction == Direction.FIXED) {
            when (textGravity) {
                TextGravity.LEFT -> {
                    // Cuts the text with an ellipsis to the measured width, so long FIXED text
                    // ends in "…" instead of being clipped.
                    val restoredText = TextUtils.ellipsize(
                        text,
                        textPaint,
                        measuredWidth.toFloat(),
                        TextUtils.TruncateAt.END
                    ).toString()
                    // The baseline centres the text bounds: with height 40 and bounds top -15 and
                    // bottom 5, y = 20 - (-10 / 2) = 25.
                    canvas.drawText(
                        restoredText,
                        0f,
                        (height / 2).toFloat() - (textBounds.top + textBounds.bottom) / 2f,
                        textPaint
                    )
                }
                TextGravity.CENTER -> {
                    canvas.drawText(
                        text,
                        (width / 2).toFloat() - (textBounds.left + textBounds.right) / 2f,
                        (height / 2).toFloat() - (textBounds.top + textBounds.bottom) / 2f,
                        textPaint
                    )
                }
                TextGravity.RIGHT -> {
                    // The run is drawn as right-to-left, starting at width minus the bounds' right
                    // edge.
                    canvas.drawTextRun(
                        text.toCharArray(),
                        0,
                        text.length,
                        0,
                        text.length,
                        (width - textBounds.right).toFloat(),
                        (height / 2).toFloat() - (textBounds.top + textBounds.bottom) / 2f,
                        true,
                        textPaint
                    )
                }
            }
        } else {
            when (textGravity) {
                TextGravity.RIGHT -> {
                    canvas.drawTextRun(
                        text.toCharArray(),
                        0,
                        text.length,
                        0,
                        text.length,
                        textStartX,
                        (height / 2).toFloat() - (textBounds.top + textBounds.bottom) / 2f,
                        true,
                        textPaint
                    )
                }
                else -> {
                    canvas.drawText(
                        text,
                        textStartX,
                        (height / 2).toFloat() - (textBounds.top + textBounds.bottom) / 2f,
                        textPaint
                    )
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        // The preferred height is twice the text's bounds height, which the parent spec may
        // shrink.
        val measureHeight = resolveSize(textBounds.height() * 2, heightMeasureSpec)
        // The text is compared with the screen width, not the view width, to decide whether FIXED
        // text needs ellipsizing.
        if (textBounds.right > DimensionUtils.getScreenWidth(context) && direction == Direction.FIXED) {
            textGravity = TextGravity.LEFT
        } else if (direction == Direction.FIXED) {
            textGravity = TextGravity.CENTER
        }
        // The width from super.onMeasure is kept, and only the height is replaced.
        setMeasuredDimension(measuredWidth, measureHeight)
    }

    companion object {
        private const val TAG = "MarqueeTextView"
    }
}
