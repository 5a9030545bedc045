/*
 * Text view that scales its compound drawables down to fit the drawableWidth and drawableHeight
 * attributes, keeping each drawable's aspect ratio. Every constructor reads the two limits from
 * styled attributes. When either limit is positive, it rescales the drawables that exist at that
 * moment. Drawables set later are not resized by this code.
 */
package com.evrebex.scorpion.teams.ui.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.evrebex.scorpion.teams.R
import kotlin.math.roundToInt

class TextViewDrawable : AppCompatTextView {

    constructor(context: Context) : super(context){
        initAttributes(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        initAttributes(context, attrs, 0, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)  {
        initAttributes(context, attrs, defStyleAttr, 0)
    }


    /**
     * Width limit in pixels; zero or negative means no limit, and the attribute default is -1.
     */
    private var maxWidth = 0

    private var maxHeight = 0

    private fun applyDrawableSize() {

        val drawables = compoundDrawables

        for (i in drawables.indices) {
            if (drawables[i] != null) {

                val bounds = drawables[i].bounds

                // Height over width, so the side that is not capped can be derived from the capped
                // one.
                val ratio = bounds.height() / bounds.width().toFloat()

                var width = bounds.width().toFloat()
                var height = bounds.height().toFloat()

                // Example: a 200x100 drawable with maxWidth 50 becomes 50x25, and with maxHeight
                // 20 the next check turns it into 40x20.
                if (maxWidth > 0 && width > maxWidth) {
                    width = maxWidth.toFloat()
                    height = width * ratio
                }

                if (maxHeight > 0 && height > maxHeight) {
                    height = maxHeight.toFloat()
                    width = height / ratio
                }

                // Only right and bottom move, so each drawable keeps its top-left corner.
                bounds.right = bounds.left + width.roundToInt()
                bounds.bottom = bounds.top + height.roundToInt()

                drawables[i].bounds = bounds
            }
        }

        // Passing the drawables back makes the view use their new bounds.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3])
    }




    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {

        val a = context.obtainStyledAttributes(attrs, R.styleable.TextViewDrawable, defStyleAttr, defStyleRes)
        try {
            maxWidth = a.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableWidth, -1)
            maxHeight = a.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableHeight, -1)
        } finally {
            // The TypedArray is recycled even if reading a dimension throws.
            a.recycle()
        }

        if (maxWidth > 0 || maxHeight > 0) {
            applyDrawableSize()
        }
    }
}
