/*
 * Wraps MapLibre camera moves as suspend extension functions on MapLibreMap. Each one builds a
 * camera update and hands it to runCameraAnimation. That helper either fires the update and
 * returns at once, or suspends until the map reports the move finished or was cancelled. A
 * duration that is null or not positive makes the move instant through moveCamera; otherwise the
 * update runs for that many milliseconds. Functions taking basePadding read its first four values
 * as left, top, right and bottom pixels.
 */
package app.map4

import android.graphics.RectF
import app.map2.MapLocation
import app.map2.MapLocationBox
import kotlinx.coroutines.suspendCancellableCoroutine
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap
import kotlin.coroutines.resume

/**
 * Карта - анимация камеры.
 */
/**
 * Внутренняя функция для выполнения анимации камеры с возможностью отмены и корутин.
 */
private suspend fun runCameraAnimation(
    isSkippable: Boolean,
    animationUpdate: (MapLibreMap.CancelableCallback?) -> Unit
) {
    // When isSkippable is true the caller never waits: the update gets a null callback and the
    // coroutine resumes right away, so a following camera call can start while this move is still
    // running. Otherwise either callback method resumes the coroutine, so a cancelled move ends
    // the wait just as a finished one does.
    suspendCancellableCoroutine<Unit> { continuation ->
        if (isSkippable) {
            animationUpdate(null)
            continuation.resume(Unit)
        } else {
            animationUpdate(object : MapLibreMap.CancelableCallback {
                override fun onCancel() {
                    continuation.resume(Unit)
                }

                override fun onFinish() {
                    continuation.resume(Unit)
                }
            })
        }
    }
}

suspend fun MapLibreMap.animateToLocation(
    location: MapLocation,
    zoom: Float?,
    durationMilliseconds: Long?,
    basePadding: DoubleArray,
    isSkippable: Boolean
) {
    runCameraAnimation(isSkippable) { cb ->
        val builder = CameraPosition.Builder().target(location.toLatLng())
        // Zoom is set only when given, so a null zoom leaves just the target and padding in the
        // new position.
        if (zoom != null) builder.zoom(zoom.toDouble())
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(builder.padding(basePadding).build())
        if (durationMilliseconds != null && durationMilliseconds > 0L) {
            // This function and animateToPadding use easeCamera, while the others use
            // animateCamera for the same duration.
            easeCamera(cameraUpdate, durationMilliseconds.toInt(), cb)
        } else {
            moveCamera(cameraUpdate, cb)
        }
    }
}

suspend fun MapLibreMap.animateToPadding(
    newPadding: DoubleArray,
    durationMilliseconds: Long?,
        isSkippable: Boolean
    ) {
        runCameraAnimation(isSkippable) { cb ->
            if (durationMilliseconds != null && durationMilliseconds > 0L) {
                easeCamera(CameraUpdateFactory.paddingTo(newPadding), durationMilliseconds.toInt(), cb)
            } else {
                moveCamera(CameraUpdateFactory.paddingTo(newPadding), cb)
            }
        }
    }

suspend fun MapLibreMap.animateToZoom(
    zoom: Float,
    durationMilliseconds: Long?,
    isSkippable: Boolean
) {
    runCameraAnimation(isSkippable) { cb ->
        val cameraUpdate = CameraUpdateFactory.zoomTo(zoom.toDouble())
        if (durationMilliseconds != null && durationMilliseconds > 0L) {
            animateCamera(cameraUpdate, durationMilliseconds.toInt(), cb)
        } else {
            moveCamera(cameraUpdate, cb)
        }
    }
}

suspend fun MapLibreMap.animateToBox(
    box: MapLocationBox,
    durationMilliseconds: Long?,
        basePadding: DoubleArray,
        isSkippable: Boolean
    ) {
        // basePadding must hold at least four values, and each is truncated to whole pixels, e.g.
        // [16.7, 0.0, 16.7, 48.9] gives 16, 0, 16, 48.
        runCameraAnimation(isSkippable) { cb ->
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                box.toLatLngBounds(),
                basePadding[0].toInt(),
                basePadding[1].toInt(),
                basePadding[2].toInt(),
                basePadding[3].toInt()
            )
            if (durationMilliseconds != null && durationMilliseconds > 0L) {
                animateCamera(cameraUpdate, durationMilliseconds.toInt(), cb)
            } else {
                moveCamera(cameraUpdate, cb)
            }
        }
    }

suspend fun MapLibreMap.zoomIn(
        durationMilliseconds: Long?,
        isSkippable: Boolean
    ) {
        // Zooms in by one level relative to the zoom when the update is applied, e.g. 14.3 becomes
        // 15.3.
        runCameraAnimation(isSkippable) { cb ->
            val cameraUpdate = CameraUpdateFactory.zoomBy(1.0)
            if (durationMilliseconds != null && durationMilliseconds > 0L) {
                animateCamera(cameraUpdate, durationMilliseconds.toInt(), cb)
            } else {
                moveCamera(cameraUpdate, cb)
            }
        }
    }

suspend fun MapLibreMap.zoomOut(
        durationMilliseconds: Long?,
        isSkippable: Boolean
    ) {
        // Same as zoomIn, with a step of minus one level.
        runCameraAnimation(isSkippable) { cb ->
            val cameraUpdate = CameraUpdateFactory.zoomBy(-1.0)
            if (durationMilliseconds != null && durationMilliseconds > 0L) {
                animateCamera(cameraUpdate, durationMilliseconds.toInt(), cb)
            } else {
                moveCamera(cameraUpdate, cb)
            }
        }
    }

suspend fun MapLibreMap.animateToRect(
    rect: RectF,
    durationMilliseconds: Long?,
    basePadding: DoubleArray,
    isSkippable: Boolean
) {
    runCameraAnimation(isSkippable) { cb ->
        // Find coordinates of rectangle corners.
        val cornerCoordinates = rect.corners().map {
            // Corners are converted with the projection as it is before this move, so the
            // rectangle is measured against the current view; the bounds are the smallest box
            // holding all corner coordinates.
            projection.fromScreenLocation(it)
        }
        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(
            LatLngBounds.fromLatLngs(cornerCoordinates),
            basePadding[0].toInt(),
            basePadding[1].toInt(),
            basePadding[2].toInt(),
            basePadding[3].toInt()
        )
        if (durationMilliseconds != null && durationMilliseconds > 0L) {
            animateCamera(cameraUpdate, durationMilliseconds.toInt(), cb)
        } else {
            moveCamera(cameraUpdate, cb)
        }
    }
}
