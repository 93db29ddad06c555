/*
 * Draws a pulsing marker at a location as three circle animations, a big and a small filled circle
 * plus an expanding outline, each run by its own PulseAnimationController. showPulse restarts all
 * three for a new location and skips repeated calls with an equal one, and reset stops them and
 * removes their circles. Circle names passed to start must match the names removed in
 * clearPulseMarkers, because removal goes by those names.
 */
package app.map

import android.content.Context
import debugconfig.DebugOption
import debugconfig.EventLogger
import app.map.animation.CirclePulsingAnimation
import app.map.animation.PulseAnimationController
import app.map.command.MapOverlayCommand
import app.map2.MapLocation
import app.map2.MapView2
import colors.ChatColors
import app.ui.dpToPxInt
import androidx.core.content.ContextCompat

class LocationPulse(
    private val context: Context,
    private val mapManager: MapView2,
    private val debugManager: EventLogger
) {

    /**
     * Last location pulsed; showPulse compares against it to skip redundant restarts.
     */
    private var lastLocation: MapLocation? = null

    // Animation controllers
    private val bigCirclePulse = PulseAnimationController()
    private val smallCirclePulse = PulseAnimationController()
    private val outlinePulse = PulseAnimationController()

    // Pulse colors
    private val bigCircleSize by lazy { computeBigCircleSize() }
    private val smallCircleSize by lazy { computeSmallCircleSize() }
    private val outlineSize by lazy { computeOutlineSize() }

    private fun computeBigCircleSize() = ContextCompat.getColor(context, ChatColors.pulseBigCircle)
    private fun computeSmallCircleSize() = ContextCompat.getColor(context, ChatColors.pulseSmallCircle)
    private fun computeOutlineSize() = ContextCompat.getColor(context, ChatColors.pulseOutline)

    companion object

    /**
     * All three animators are stopped together so none keeps drawing at a previous location.
     */
    private fun stopAnimators() {
        bigCirclePulse.stop()
        smallCirclePulse.stop()
        outlinePulse.stop()
    }

    private fun clearPulseMarkers() {
        listOf("PULSE_ANIMATION_BIG_CIRCLE", "PULSE_ANIMATION_SMALL_CIRCLE", "PULSE_ANIMATION_OUTLINE_CIRCLE")
            .forEach { mapManager.drawOverlay(MapOverlayCommand.RemoveCircleMarker(it)) }
    }

    fun showPulse(location: MapLocation) {
        // When the debug option is on, lastLocation is not updated, so a later call after the
        // option is turned off still draws.
        if (lastLocation == location || debugManager.readOption(DebugOption.E2EDisableMapAnimationOption) == true) {
            return
        }

        // Running animators are stopped before the new ones start, so the old location's circles
        // stop updating.
        stopAnimators()
        lastLocation = location

        // Start big circle pulse animator
        bigCirclePulse.start(
            name = "PULSE_ANIMATION_BIG_CIRCLE",
            effect = CirclePulsingAnimation(
                location = location,
                zIndex = 0,
                initialRadius = dpToPxInt(context, 6).toFloat(),
                maxRadius = dpToPxInt(context, 12).toFloat(),
                initialColor = bigCircleSize,
                maxColor = bigCircleSize,
                opacity = 0,
                maxOpacity = 0,
                delay = 1000,
                duration = 1200,
                circle = true,
            ),
            drawOverlay = { mapManager.drawOverlay(MapOverlayCommand.DrawCircleMarker(it)) }
        )

        // Start small circle pulse animator
        smallCirclePulse.start(
            name = "PULSE_ANIMATION_SMALL_CIRCLE",
            effect = CirclePulsingAnimation(
                location = location,
                zIndex = 0,
                initialRadius = dpToPxInt(context, 3).toFloat(),
                maxRadius = dpToPxInt(context, 5).toFloat(),
                initialColor = smallCircleSize,
                maxColor = smallCircleSize,
                opacity = 150,
                maxOpacity = 100,
                delay = 850,
                duration = 1100,
                circle = true,
            ),
            drawOverlay = { mapManager.drawOverlay(MapOverlayCommand.DrawCircleMarker(it)) }
        )

        // Start outline pulse animator
        outlinePulse.start(
            name = "PULSE_ANIMATION_OUTLINE_CIRCLE",
            effect = CirclePulsingAnimation(
                location = location,
                zIndex = 1,
                initialRadius = dpToPxInt(context, 3).toFloat(),
                maxRadius = dpToPxInt(context, 40).toFloat(),
                initialColor = bigCircleSize,
                maxColor = outlineSize,
                opacity = 950,
                maxOpacity = 150,
                delay = 1100,
                duration = 0,
                circle = false
            ),
            drawOverlay = { mapManager.drawOverlay(MapOverlayCommand.DrawCircleMarker(it)) }
        )
    }

    /**
     * lastLocation is cleared, so a following showPulse with the same location draws the pulse
     * again.
     */
    fun reset() {
        // Stopping first means no animator is still running to redraw a circle after
        // clearPulseMarkers removes it.
        stopAnimators()
        clearPulseMarkers()
        lastLocation = null
    }
}
