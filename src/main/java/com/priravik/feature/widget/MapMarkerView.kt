package com.priravik.feature.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The pin drawn over the centre of the map while a point is picked. It lifts while the map moves
 * and lands when it stops, and carries the waiting time as a label.
 */
open class MapMarkerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** How far the pin lifts while the map moves, in pixels. */
    val markerMovingDistance: Float = 12f * resources.displayMetrics.density

    var isMoving = false
        private set

    var timeText: String = ""
        private set
    var timeUnit: String = ""
        private set

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 11f * resources.displayMetrics.scaledDensity
    }

    fun startMoving() {
        if (isMoving) return
        isMoving = true
        animate().cancel()
        animate().translationY(-markerMovingDistance).setDuration(150L).start()
    }

    fun stopMoving() {
        if (!isMoving) return
        isMoving = false
        animate().cancel()
        animate().translationY(0f).setDuration(150L).start()
    }

    /** Tints the pin (a point other than the pickup takes the accent colour). */
    fun setMarkerTint(color: Int) {
        setColorFilter(color)
    }

    /** Empty strings clear the label. */
    fun setTime(time: String, unit: String, animate: Boolean) {
        timeText = time
        timeUnit = unit
        if (animate && time.isNotEmpty()) {
            alpha = 0f
            animate().alpha(1f).setDuration(150L).start()
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (timeText.isEmpty()) return
        val x = width / 2f
        val y = height / 3f
        canvas.drawText(timeText, x, y, textPaint)
        canvas.drawText(timeUnit, x, y + textPaint.textSize, textPaint)
    }
}
