/*
 * Shows and hides a single message badge, found through the container id. showMessage inflates and
 * adds the badge on first use and reuses it afterwards. animateHide shrinks the badge's text to
 * zero scale, then marks the container invisible.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import util.DigitConverter
import util.FeatureFlags
import fonts.FontResources
import app.ui.graphics.R

fun ViewGroup.runOnChildView(action: (View) -> Unit) {
	findViewById<View?>(R.id.container)?.let(action)
}

fun ViewGroup.animateHide() {
	runOnChildView {
		val text = it.findViewById<TextView>(R.id.text)

		// Only a visible container is animated, so repeated hides don't restart the shrink.
		if (it.visibility == View.VISIBLE) {
			text.animate().cancel()
			text.animate()
				.scaleX(0f)
				.scaleY(0f)
				.setDuration(200)
				.withEndAction { it.makeInvisible() }
				.start()
		}
	}
}

private fun View.makeInvisible() {
	visibility = View.INVISIBLE
}

fun ViewGroup.showMessage(drawableRes: Int, value: String, paramsHandler: ((ViewGroup.LayoutParams?) -> ViewGroup.LayoutParams?)? = null) {
	val root = findViewById<View?>(R.id.container)
		?: LayoutInflater.from(context)
			.inflate(R.layout.message_view, this, false)
			?.also { v -> paramsHandler?.let { v.layoutParams = it(v.layoutParams) }; addView(v) }

	root?.findViewById<TextView?>(R.id.text)?.apply {
		text = if (FeatureFlags.isPersianDigitsEnabled()) DigitConverter.toPersianDigits(value) else value
		background = ContextCompat.getDrawable(this.context, drawableRes)
		typeface = this.context.resources.getFont(FontResources.regular)
		// Reset any previous animation
		animate().cancel()
		// Together with the cancel, this undoes animateHide's zero scale and drops its pending
		// invisibility, so the badge reappears at full size.
		scaleX = 1f
		scaleY = 1f
	}
	root?.visibility = View.VISIBLE
}
