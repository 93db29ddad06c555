/*
 * A text view that measures itself only as wide as its longest laid-out line needs, keeping the
 * height from the normal measure.
 */
package com.priravik.feature.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.ceil

class TrimmedTextView constructor(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private fun getCompoundDrawablesWidth(): Int {
        val drawables = compoundDrawables
        // Indices 0 and 2 of compoundDrawables are the left and right drawables; a missing one
        // adds 0.
        return (drawables[0]?.intrinsicWidth ?: 0) + (drawables[2]?.intrinsicWidth ?: 0)
    }

    // Shrinks the measured width to the widest line plus paddings and side drawables
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        layout?.let {
            val lineCount = it.lineCount
            val width = (0 until lineCount).maxOf { line -> it.getLineWidth(line) }

            val drawablesWidth = compoundDrawablePadding + getCompoundDrawablesWidth()
            // Rounded up so a fractional line width is not cut off: a widest line of 100.3 with 16
            // padding, no drawables and zero drawable padding gives 117.
            setMeasuredDimension(ceil(width + (paddingStart + paddingEnd) + drawablesWidth).toInt(), measuredHeight)
        }
    }
}
