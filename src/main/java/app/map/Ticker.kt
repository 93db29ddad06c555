/*
 * Drives repeated camera zoom steps on the main thread, one every 600 ms. startTicks zooms in and
 * stopTicks zooms out, and because both use the same handler, starting either loop cancels the
 * other.
 */
package app.map

import android.os.Handler
import android.os.Looper
import app.map.command.MapCommand
import app.map2.MapView2

class Ticker(
    private val mapManager: MapView2,
) {

    private val handler = Handler(Looper.getMainLooper())

    fun cancelTicks() {
        // A null token removes every pending callback and message on this handler, which ends
        // whichever loop is running.
        handler.removeCallbacksAndMessages(null)
    }

    fun startTicks() {
        cancelTicks()
        // The first step runs immediately, then the runnable reposts itself every 600 ms until
        // cancelTicks runs.
        object : Runnable {
            override fun run() {
                mapManager.moveCamera(MapCommand.ZoomIn(600, true))
                handler.postDelayed(this, 600)
            }
        }.run()
    }

    fun stopTicks() {
        cancelTicks()
        // This loop keeps zooming out every 600 ms until cancelTicks or startTicks is called.
        object : Runnable {
            override fun run() {
                mapManager.moveCamera(MapCommand.ZoomOut(600, true))
                handler.postDelayed(this, 600)
            }
        }.run()
    }
}
