package com.priravik.feature.widget

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt

/**
 * The screen loader: a spinner, with an optional message under it, centred over a backdrop that
 * swallows touches while it is shown.
 */
class PriravikProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val spinner = ProgressBar(context)

    /** The login's mascot over the loader, shown once one is set. */
    private val mascotView = ImageView(context).apply { visibility = GONE }

    private val messageView = TextView(context).apply {
        gravity = Gravity.CENTER
        visibility = GONE
    }

    init {
        isClickable = true
        isFocusable = true
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(mascotView)
            addView(spinner)
            addView(messageView)
        }
        addView(column, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setLoaderBackgroundColor(@ColorInt color: Int) {
        setBackgroundColor(color)
    }

    /**
     * Shows the loader on the activity's UI thread. The message shows when there is one; with
     * forceMessage an empty message still takes its place.
     */
    fun show(activity: Activity, text: String? = null, forceMessage: Boolean = false) {
        activity.runOnUiThread {
            messageView.text = text.orEmpty()
            messageView.visibility = if (!text.isNullOrEmpty() || forceMessage) VISIBLE else GONE
            spinner.visibility = VISIBLE
            visibility = VISIBLE
        }
    }

    /**
     * Shows [text] as the outcome in place of the spinner, and runs [onShown] after [delayMillis]
     * (the result stays on screen).
     */
    fun showResult(text: CharSequence, delayMillis: Long, onShown: () -> Unit) {
        spinner.visibility = GONE
        messageView.text = text
        messageView.visibility = VISIBLE
        visibility = VISIBLE
        postDelayed(onShown, delayMillis)
    }

    fun setMascotBitmap(bitmap: Bitmap) {
        mascotView.setImageBitmap(bitmap)
        mascotView.visibility = VISIBLE
    }

    fun setMascotResource(resId: Int) {
        mascotView.setImageResource(resId)
        mascotView.visibility = VISIBLE
    }

    fun hide(activity: Activity) {
        activity.runOnUiThread { visibility = GONE }
    }
}
