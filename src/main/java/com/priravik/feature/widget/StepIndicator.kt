/*
 * Draws a horizontal row of pill-shaped step bars, with the current step in the active color and
 * the rest translucent. Setting stepCount rebuilds the cached rectangles and relayouts, while
 * setting currentStepIndex only redraws. onMeasure sizes the view from the same step dimensions,
 * so the row fits exactly inside the padding.
 */
package com.priravik.feature.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.google.android.material.color.MaterialColors
import id.StyleableAttrs

class StepIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {

        const val DEFAULT_STEP_WIDTH = 45F
        const val DEFAULT_STEP_HEIGHT = 9F
        const val DEFAULT_STEP_OFFSET = 18F
    }

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    /**
     * The layout editor preview gets three steps with the second active; at runtime the indicator
     * starts empty.
     */
    var stepCount = when {
        isInEditMode -> 3
        else -> 0
    }
        set(stepCount) {
            if (field == stepCount) return
            field = stepCount
            // The rectangles are rebuilt before the redraw because onDraw reads them. The index is
            // reset last, and 0 always passes the range check.
            updateSteps(stepCount)
            requestLayout()
            invalidate()
            currentStepIndex = 0
        }

    var currentStepIndex = when {
        isInEditMode -> 1
        else -> 0
    }
        set(stepIndex) {
            if (field == stepIndex) return
            // The index must lie in 0 until stepCount (0 is also allowed with no steps), otherwise
            // an IllegalArgumentException is thrown.
            require(stepIndex in 0 until stepCount.coerceAtLeast(1))
            field = stepIndex
            invalidate()
        }

    @ColorInt
    private var activeColor: Int = Color.BLACK
    /**
     * Attribute values come from getDimension in pixels, and the defaults are used as raw pixel
     * values.
     */
    private var stepWidth = DEFAULT_STEP_WIDTH
    private var stepHeight = DEFAULT_STEP_HEIGHT
    private var stepSpacing = DEFAULT_STEP_OFFSET

    private var steps = listOf<RectF>()

    init {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, StyleableAttrs.StepIndicator, 0, 0).run {
                stepWidth = getDimension(StyleableAttrs.StepIndicator_stepWidth, DEFAULT_STEP_WIDTH)
                stepHeight = getDimension(StyleableAttrs.StepIndicator_stepHeight, DEFAULT_STEP_HEIGHT)
                stepSpacing = getDimension(StyleableAttrs.StepIndicator_stepSpacing, DEFAULT_STEP_OFFSET)
                activeColor = getColor(StyleableAttrs.StepIndicator_activeColor, Color.BLACK)
                recycle()
            }
        }

        updateSteps(stepCount)
    }

    private fun updateSteps(count: Int) {
        // Each left edge is index × (width + spacing). With the defaults, step 2 spans 126 to 171
        // horizontally and 0 to 9 vertically.
        steps = (0 until count).map { index ->
            RectF().apply {
                left = stepWidth * index + stepSpacing * index
                top = 0F
                right = left + stepWidth
                bottom = top + stepHeight
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val save = canvas.save()
        // Shifting by the padding keeps the rectangles in content coordinates; the finally block
        // undoes the shift even if drawing throws.
        canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
        try {
            steps.forEachIndexed { i, step ->
                // Inactive steps use the active color with reduced alpha
                paint.color = if (i == currentStepIndex) {
                    activeColor
                } else {
                    MaterialColors.compositeARGBWithAlpha(activeColor, 77)
                }
                // A corner radius of half the height gives each bar fully round ends.
                canvas.drawRoundRect(
                    step,
                    step.height() / 2,
                    step.height() / 2,
                    paint
                )
            }
        } finally {
            canvas.restoreToCount(save)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The measure specs are ignored. With the defaults and three steps, the width is 3×45 +
        // 2×18 = 171 plus horizontal padding, and zero steps leave only the padding. The height is
        // the truncated step height plus vertical padding.
        setMeasuredDimension(
            (
                    paddingLeft + paddingRight +
                            stepCount * stepWidth +
                            (stepCount - 1).coerceAtLeast(0) * stepSpacing
                    ).toInt(),
            paddingTop + paddingBottom + (stepHeight).toInt()
        )
    }
}
