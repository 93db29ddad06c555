/*
 * Runs a falling-icon effect inside a parent view group and does nothing when that group is null.
 * start reads the screen size, creates the icons and, after 500 ms, begins a loop in which tick
 * updates every icon and reposts itself on the view's handler every 10 ms. stop removes the
 * pending callback, calls remove on each icon and clears the list. Each entry point is wrapped in
 * runCatching, so a failure comes back as a Result instead of throwing.
 */
package app.map.animation

import android.content.Context
import android.graphics.Point
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import app.applinks.AppUtils
import com.priravik.feature.widget.FallingIcon

class ParticleEffect(
    private val context: Context,
    private val rootView: ViewGroup?
) {

    private var pulseRunnable: Runnable = Runnable {}
    private val particles = ArrayList<FallingIcon>()

    private fun tick() = runCatching {
        particles.forEach {
            it.update()
        }
        rootView?.handler?.postDelayed(pulseRunnable, 10L)
    }

    fun start() = runCatching {
        if (rootView != null) {
            val screenSize = Point()

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                context.display.getRealSize(screenSize)
            } else {
                ContextCompat.getSystemService(context, WindowManager::class.java)?.defaultDisplay?.getRealSize(screenSize)
            }

            // Scales the icon count with density; at density 2.0 this makes 100 icons.
            val iconsCount = (50 * context.resources.displayMetrics.density).toInt()

            repeat(iconsCount) {
                particles += FallingIcon(
                    context = context,
                    screenWidth = screenSize.x.toFloat(),
                    screenHeight = screenSize.y.toFloat(),
                    parent = rootView
                )
            }

            pulseRunnable = Runnable { tick() }
            rootView.handler.postDelayed(pulseRunnable, 500L)
        }
    }

    fun stop() = runCatching {
        rootView?.handler?.removeCallbacks(pulseRunnable)
        particles.forEach {
            it.remove()
        }
        particles.clear()
    }
}
