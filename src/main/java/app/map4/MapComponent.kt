/*
 * Creates the map view inside a parent container, attaches a MapLibreManager to it, and forwards
 * the host's lifecycle and memory events to the MapLibre MapView. createView inflates the layout
 * and returns null if MapLibre cannot start or no lifecycle owner is found. Only on success does
 * it store mapView and presenter and register itself as an observer. The lifecycle callbacks act
 * on those stored fields, and onDestroy releases them and cancels the job. A hint animation runs
 * after each finished map load, and a preference flag goes from false at construction to true when
 * the overlay fade ends.
 */
package app.map4

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.preferences.PreferenceStorage
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import od.StringRes
import org.maplibre.android.MapLibre
import org.maplibre.android.maps.MapView
import app.map2.MapView2
import app.map2.MapViewFactory
import debugconfig.EventLogger
import app.theme.DarkModeChecker
import com.priravik.priravik.R
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

internal class MapComponent(
    private val isDarkThemeUseCase: DarkModeChecker,
    private val debugManager: EventLogger,
    private val preferencesStore: PreferenceStorage,
) : MapViewFactory, DefaultLifecycleObserver, ComponentCallbacks2 {
    /**
     * Set only by createView when it succeeds and cleared in onDestroy, so any callback after
     * destruction does nothing through these fields.
     */
    private var presenter: MapLibreManager? = null
    private var mapView: MapView? = null
    private val job: Job = SupervisorJob()

    init {
        // Reset on every construction, so the flag becomes true only after this instance's hint
        // overlay has finished fading out.
        preferencesStore.putBoolean(MAP_IS_SHOWED_PREFERENCE_KEY, false)
    }

    override fun createView(parent: ViewGroup): MapView2? {
        // A throw from MapLibre.getInstance is caught and turned into null, and either way nothing
        // is inflated or added to parent.
        runCatching { MapLibre.getInstance(parent.context) }
            .getOrNull() ?: return null

        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.v2_map_layout, parent, false)
        // Attaching to parent first lets mapView.findViewTreeLifecycleOwner walk up the view tree
        // to the parent's owner.
        parent.addView(view)

        val mapView = view.findViewById<MapView>(R.id.map)
        mapView?.contentDescription = parent.context.getString(StringRes.MapContentDescription)
        val tooltip: TextView = view.findViewById(R.id.tooltip)
        val tooltipOverlay: View = view.findViewById(R.id.tooltip_overlay)

        // Starts hidden because animateHintSequence fades it in from zero.
        tooltip.alpha = 0f

        // Fires on each finished map load while registered, and each firing restarts the overlay
        // and tooltip animations.
        mapView?.addOnDidFinishLoadingMapListener {
            animateHintSequence(tooltipOverlay, tooltip, this)
        }
        val lifecycleScope = mapView?.findViewTreeLifecycleOwner()?.lifecycleScope

        // If either value is null, the inflated layout still stays in parent, but no presenter is
        // stored and no observer is added.
        return if (mapView != null && lifecycleScope != null) {
            val presenter = MapLibreManager(
                scope = lifecycleScope,
                isDarkThemeUseCase = isDarkThemeUseCase,
                debugManager = debugManager,
                mapView = mapView,
            )

            this.mapView = mapView
            this.presenter = presenter
            // Added once the fields are set, since a started host replays its events at once.
            parent.findViewTreeLifecycleOwner()?.lifecycle?.addObserver(this)

            presenter
        } else {
            null
        }
    }

    /**
     * Registration here is what routes onTrimMemory to this object. The MapView is created with no
     * saved instance state.
     */
    override fun onCreate(owner: LifecycleOwner) {
        this.mapView?.context?.registerComponentCallbacks(this)
        this.mapView?.onCreate(null)
    }

    override fun onResume(owner: LifecycleOwner) {
        this.mapView?.onResume()
    }

    override fun onPause(owner: LifecycleOwner) {
        this.mapView?.onPause()
    }

    override fun onStart(owner: LifecycleOwner) {
        this.mapView?.onStart()
    }

    override fun onStop(owner: LifecycleOwner) {
        this.mapView?.onStop()
    }

    /**
     * Callbacks are unregistered and the style is cleared while the view still exists, then the
     * view is destroyed. Nulling both fields afterwards turns later calls into no-ops.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        this.mapView?.context?.unregisterComponentCallbacks(this)
        this.presenter?.clearStyle()
        this.mapView?.onDestroy()
        this.job.cancel()

        this.presenter = null
        this.mapView = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Do nothing
    }

    override fun onLowMemory() {
        // Do nothing.
        // Memory management is handled via onTrimMemory()
    }

    @Suppress("MagicNumber")
    override fun onTrimMemory(level: Int) {
        when (level) {
            // Only these two running-state levels reach MapView.onLowMemory, and every other trim
            // level is ignored.
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW, ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> {
                // The device is running low on memory while the app is running.
                mapView?.onLowMemory()
            }
        }
    }

    private fun markHintShown() {
        preferencesStore.putBoolean(MAP_IS_SHOWED_PREFERENCE_KEY, true)
    }

    private fun fadeOutLabel(tooltip: TextView) {
        tooltip.animate()
            .setStartDelay(TOOLTIP_DELAY)
            .setDuration(FADE_DURATION.inWholeMilliseconds)
            .alpha(0f)
            .start()
    }

    companion object {
        private const val MAP_IS_SHOWED_PREFERENCE_KEY: String = "E2E_MAP_IS_SHOWED"
        /**
         * Stored as a Long of milliseconds (2000), unlike the other constants, which stay Duration
         * values.
         */
        private val TOOLTIP_DELAY = 2.seconds.inWholeMilliseconds
        private val FADE_DURATION = 150.milliseconds

        private val INFLATION_FADE_OUT = 250.milliseconds
        private val INFLATION_FADE_IN = 150.milliseconds

        /**
         * Both animations start together. The overlay fades out over 250 ms and then marks the
         * hint shown. The tooltip fades in over 150 ms, then waits 2000 ms and fades out over 150
         * ms, so it is gone about 2300 ms after the start.
         */
        private fun animateHintSequence(
            tooltipOverlay: View,
            tooltip: TextView,
            component: MapComponent
        ) {
            tooltipOverlay.animate()
                .alpha(0f)
                .setDuration(INFLATION_FADE_OUT.inWholeMilliseconds)
                .withEndAction {
                    component.markHintShown()
                }
                .start()

            tooltip.animate()
                .setDuration(INFLATION_FADE_IN.inWholeMilliseconds)
                .alpha(1f)
                .withEndAction {
                    component.fadeOutLabel(tooltip)
                }
                .start()
        }
    }
}
