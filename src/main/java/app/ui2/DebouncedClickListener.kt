/*
 * Drops clicks that arrive within minimumInterval milliseconds of the last accepted one and passes
 * the rest to handleClick.
 */
package app.ui2

import android.os.SystemClock
import android.view.View

abstract class DebouncedClickListener(
    private val minimumInterval: Long
) : ClickHandler {
    private var lastClickTime: Long = 0

    override fun onClick(clickedView: View) {
        val currentTime = SystemClock.elapsedRealtime()

        // The first click always passes, and dropped clicks don't move the timer: with 500, clicks
        // at 1000, 1400 and 1501 give two calls.
        if (lastClickTime == 0L || currentTime - lastClickTime > minimumInterval) {
            lastClickTime = currentTime
            handleClick(clickedView)
        }
    }
}
