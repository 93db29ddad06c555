/*
 * Turns a builder block into a Snackbar, shows it on the view and returns it, or returns null
 * without showing anything when the block gives no usable message. A nonzero debug option
 * overrides the duration. A nonblank button label adds an action in the theme's secondary color
 * with mixed-case text; its suspend handler, like the dismiss callback, is launched in a lifecycle
 * scope looked up when the event fires.
 */
package app.snackbar

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.ui.getThemeColor
import com.google.android.material.snackbar.Snackbar
import debugconfig.DebugOption
import debugconfig.EventLogger
import id.AttrIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DisplaySnackHelper(private val debugManager: EventLogger) {

    fun show(context: Context, view: View, block: SnackDatasetBuilder.() -> Unit): Snackbar? {
        val dataset = SnackDatasetBuilder().apply(block).build() ?: return null
        // The debug value is a Long; null or 0 keeps the dataset duration, so 0 never reaches
        // Snackbar.make from this option.
        val duration = debugManager.readOption(DebugOption.SnackDurationOption)?.let {
            if (it == 0L) null else it
        }?.toInt() ?: dataset.duration
        val snack = Snackbar.make(view, dataset.message, duration)
        (snack.view.findViewById<View>(com.google.android.material.R.id.snackbar_text) as? TextView)
            ?.maxLines = 4
        if (dataset.button.text.isNotBlank()) {
            val color = context.getThemeColor(AttrIds.colorSecondary, -1)
            snack.setActionTextColor(color)
            snack.setAction(dataset.button.text) {
                // If neither the context nor the view tree gives a lifecycle scope, the handler is
                // not run.
                findLifecycleScope(context, view)?.launch { dataset.button.onClick() }
            }
            val textView: TextView? =
                snack.view.findViewById(com.google.android.material.R.id.snackbar_action)
            textView?.isAllCaps = false
        }
        snack.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                findLifecycleScope(context, view)?.launch { dataset.onDismissed(event) }
            }
        })
        snack.show()
        return snack
    }

    // Prefers the context's lifecycle, falling back to the view tree's owner.
    private fun findLifecycleScope(context: Context, view: View): CoroutineScope? {
        (context as? LifecycleOwner)?.let { return it.lifecycleScope }
        return view.findViewTreeLifecycleOwner()?.lifecycleScope
    }

}
