/*
 * Loads a map style, day or night by DarkModeChecker, with a debug URL override and a bundled
 * asset fallback, and wraps the loaded Style in a MapLayerController. loadStyle suspends until a
 * style loads. The resolved URL goes through StyleLoadCallback. On a reported load failure (when
 * that listener was registered) or an invalid URL, MapReadyCallback reads a local JSON asset and
 * loads it through ReadyStyleCallback. Both success paths publish the controller to styleState,
 * resume the caller and remove the failure listener, and getStyle and awaitStyle read that state.
 */
package app.map4

import android.content.Context
import android.webkit.URLUtil
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import debugconfig.DebugOption
import debugconfig.EventLogger
import app.theme.DarkModeChecker

class StyleLoader(
    private val mapView: MapView,
    private val debugManager: EventLogger,
    private val isDarkThemeUseCase: DarkModeChecker,
) {
    private val styleState = MutableStateFlow<MapLayerController?>(null)

    suspend fun loadStyle(
        mapLibreMap: MapLibreMap,
        dayStyleUrl: String,
        nightStyleUrl: String,
    ) = suspendCancellableCoroutine<MapLayerController> { style ->
        val styleUrl = if (isDarkThemeUseCase.isDarkMode()) {
            nightStyleUrl
        } else {
            dayStyleUrl
        }

        val mapReadyCallback = MapReadyCallback(mapLibreMap, style)

        // The fallback listener is added only when the option reads false; a null reading adds
        // nothing.
        debugManager.readOption(DebugOption.DisableFallbackStyleOption)?.let { disabled ->
            if (!disabled) mapView.addOnDidFailLoadingMapListener(mapReadyCallback)
        }

        // A blank override counts as no override.
        val overrideMapUrl = debugManager.readOption(DebugOption.MapStyleUrlOption)?.ifBlank { null }

        val resolvedStyleUrl = overrideMapUrl ?: styleUrl

        // An invalid URL goes straight to the asset fallback whatever the debug option says; the
        // empty message is not read by the callback.
        if (!URLUtil.isValidUrl(resolvedStyleUrl)) {
            mapReadyCallback.onDidFailLoadingMap("")
            return@suspendCancellableCoroutine
        }

        mapLibreMap.setStyle(
            resolvedStyleUrl,
            StyleLoadCallback(mapLibreMap, style, mapReadyCallback),
        )
    }

    private fun readAsset(context: Context, path: String): String {
        return context.assets.open(path).bufferedReader().use { it.readText() }
    }

    inner class StyleLoadCallback(
        private val mapLibreMap: MapLibreMap,
        private val style: CancellableContinuation<MapLayerController>,
        private val mapReadyCallback: MapReadyCallback,
    ) : Style.OnStyleLoaded {
        override fun onStyleLoaded(loadedStyle: Style) {
            MapLayerController(mapLibreMap, debugManager, loadedStyle)
                .let {
                    styleState.value = it
                    style.resume(it)
                }

            mapView.removeOnDidFailLoadingMapListener(mapReadyCallback)
        }
    }

    inner class MapReadyCallback(
        private val mapLibreMap: MapLibreMap,
        private val style: CancellableContinuation<MapLayerController>,
    ) : MapView.OnDidFailLoadingMapListener {
        override fun onDidFailLoadingMap(message: String) {
            // Dark mode is checked again at failure time, not reused from loadStyle.
            val styleFile = if (isDarkThemeUseCase.isDarkMode()) "mz_night.json" else "mz_day.json"

            val readStyle = runCatching { readAsset(mapView.context, styleFile) }
            if (readStyle.isSuccess) {
                mapLibreMap.setStyle(
                    Style.Builder().fromJson(readStyle.getOrThrow()),
                    ReadyStyleCallback(mapLibreMap, style, this@MapReadyCallback)
                )
            }

            // When the asset cannot be read, the listener is removed and nothing else happens
            // here.
            if (readStyle.isFailure) mapView.removeOnDidFailLoadingMapListener(this@MapReadyCallback)
        }

        /**
         * Mirrors StyleLoadCallback for the asset style: it publishes, resumes and unregisters the
         * failure listener.
         */
        inner class ReadyStyleCallback(
            private val mapLibreMap: MapLibreMap,
            private val style: CancellableContinuation<MapLayerController>,
            private val mapReadyCallback: MapReadyCallback,
            ) : Style.OnStyleLoaded {
            override fun onStyleLoaded(loadedStyle: Style) {
                MapLayerController(mapLibreMap, debugManager, loadedStyle)
                    .let {
                        styleState.value = it
                        style.resume(it)
                    }

                mapView.removeOnDidFailLoadingMapListener(mapReadyCallback)
            }
        }
    }

    fun getStyle(): MapLayerController? = styleState.value

    /**
     * Returns at once if a controller is already stored; otherwise it waits until either success
     * path sets one.
     */
    suspend fun awaitStyle(): MapLayerController = styleState.filterNotNull().first()
}
