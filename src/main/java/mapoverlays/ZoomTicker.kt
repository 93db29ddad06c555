/*
 * Repeats a zoom command on the main thread. start runs one tick at once, and each tick reposts
 * itself every 300 ms. step keeps the running Runnable so stop can remove it from the handler.
 */
package mapoverlays

import android.os.Handler
import android.os.Looper
import app.map.command.MapCommand
import app.map2.MapView2

/** Zooms a map one step at a time while a zoom button is held, until stop(). */
class ZoomTicker(private val mapView: MapView2) {

    private val handler = Handler(Looper.getMainLooper())
    private var step: Runnable? = null

    fun startZoomIn() = start { MapCommand.ZoomIn(STEP_MILLIS, true) }

    fun startZoomOut() = start { MapCommand.ZoomOut(STEP_MILLIS, true) }

    fun stop() {
        step?.let(handler::removeCallbacks)
        step = null
    }

    private fun start(command: () -> MapCommand) {
        // Stopping first leaves only one loop running when a second press comes.
        stop()
        val tick = object : Runnable {
            override fun run() {
                mapView.moveCamera(command())
                handler.postDelayed(this, STEP_MILLIS)
            }
        }
        step = tick
        tick.run()
    }

    private companion object {
        const val STEP_MILLIS = 300L
    }
}
