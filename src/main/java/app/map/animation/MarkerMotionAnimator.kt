/*
 * Animates a map marker along a route and publishes its position, bearing and the route split into
 * passed and remaining parts through stateFlow. moveMarker projects the incoming point and route,
 * resets everything when the route changes, snaps the point to the route, skips small moves, and
 * turns the path from the last queued position to the new point into Rotate and Move steps. Steps
 * are appended to animationSteps and drained one at a time by a single coroutine job. Each step
 * suspends until its ValueAnimator ends or is cancelled, or resumes at once when its duration is
 * zero. Public entry points are @Synchronized, the shared lists are synchronized wrappers, and
 * job, currentStep and lastLocation are volatile.
 */
package app.map.animation

import android.animation.ValueAnimator
import geo.GeoLocation
import geo.GeoMath
import geo.distanceBetween
import geo.extractSubPath
import geo.fastDistanceBetween
import geo.isOnPath
import geo.isSameLocation
import geo.isZeroLocation
import geo.nearestPointOnPath
import geo.splitPathAt
import java.util.Collections
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.math.abs
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import app.logging3.logSevereError
import app.map2.MapLocation
import app.map2.toLatLng
import app.map2.toProjected

class MarkerMotionAnimator {

    /**
     * Installed in the scope context so that exceptions thrown by launched coroutines are logged
     * through logSevereError instead of crashing.
     */
    private class RouteExceptionHandler(
        private val owner: MarkerMotionAnimator,
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
            owner.logSevereError(exception)
        }
    }

    /**
     * SupervisorJob keeps one failing child from cancelling its siblings; the step loop runs on
     * Default, while animators are started on Main.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + RouteExceptionHandler(this))

    /**
     * The coroutine draining animationSteps; when it is null or inactive, isRunning is false and
     * startAnimation launches a new loop.
     */
    @Volatile
    private var job: Job? = null

    /**
     * The step being executed, already removed from animationSteps; getLastPosition,
     * getLastBearing and totalMoveDistance read it together with the queue.
     */
    @Volatile
    private var currentStep: AnimationStep? = null
    private val animationSteps = Collections.synchronizedList(mutableListOf<AnimationStep>())
    private val activeAnimators = Collections.synchronizedList(mutableListOf<ValueAnimator>())
    /**
     * The projected route from the previous accepted call, compared by updateLastRoute to detect a
     * new route.
     */
    private val lastRoute = Collections.synchronizedList(mutableListOf<GeoLocation>())

    private val state = MutableStateFlow(MotionData())
    val stateFlow = state.asStateFlow()

    /**
     * Last accepted snapped point, which isNegligibleMove compares new points against.
     */
    @Volatile
    private var lastLocation = GeoLocation()

    @Synchronized
    fun stopAndReset(): MapLocation {
        job?.cancel()
        job = null

        // Read before the queue is cleared, so the returned location is the end of the last queued
        // move and the last queued bearing; after the clear it would fall back to the drawn
        // marker.
        val currentMotionData = getLastPosition().copy(bearing = getLastBearing())

        // Each cancel is wrapped so that one failing animator does not stop the rest from being
        // cancelled.
        activeAnimators.forEach { animator ->
            runCatching { animator.cancel() }
        }
        activeAnimators.clear()

        lastLocation = GeoLocation()
        currentStep = null
        animationSteps.clear()

        return currentMotionData.toLatLng()
    }

    @Synchronized
    fun moveMarker(
        rawPoint: MapLocation,
        rawRoute: List<MapLocation>,
        gravityRadius: Int,
        animateBearing: Boolean
    ) {
        val point = rawPoint.toProjected()
        val route = rawRoute.map { point -> point.toProjected() }

        // A new non-empty route cancels all pending work and republishes the marker at the raw
        // point, with the whole route still remaining.
        val isRouteUpdated = updateLastRoute(route)

        if (isRouteUpdated) {
            scope.coroutineContext.cancelChildren()
            stopAndReset()
            state.update {
                MotionData(
                    marker = rawPoint,
                    passed = emptyList(),
                    remaining = rawRoute,
                )
            }
        }

        val snappedLocation = snapToRoute(point, route, gravityRadius)
        // Returning here leaves lastLocation unchanged, so rejected points never shift the
        // reference for later comparisons.
        if (isNegligibleMove(snappedLocation)) return

        lastLocation = snappedLocation

        // The new steps chain from where the queued steps will leave the marker, not from where it
        // is drawn now.
        val lastKnownLocation = getLastPosition().copy(bearing = getLastBearing())
        val motionPath = buildPathPoints(snappedLocation, lastKnownLocation, route)
        val steps = buildSteps(
            motionPath = motionPath,
            animateBearing = animateBearing,
            lastKnownLocation = lastKnownLocation,
            snappedLocation = snappedLocation,
        )
        startAnimation(steps, route)
    }

    /**
     * Creates the animator for one Move step and resumes cont when it ends or is cancelled; a zero
     * duration skips the animator and jumps the marker instead.
     */
    private fun executeMove(
        step: AnimationStep.Move,
        route: List<GeoLocation>,
        cont: Continuation<Boolean>,
    ) {
        // Computed before the animator is created because it also decides which branch runs below.
        val duration = moveDuration(step, route)

        val animator = createAnimator(
            from = step.from,
            to = step.to,
            duration = duration,
            onUpdate = { location ->
                val parts = splitRoute(location, route)
                state.update {
                    // When the interpolated point is off the route, splitRoute returns null and
                    // the previous passed and remaining lists are kept.
                    MotionData(
                        marker = it.marker.copy(latitude = location.latitude, longitude = location.longitude),
                        passed = parts?.first?.map { point -> point.toLatLng() } ?: it.passed,
                        remaining = parts?.second?.map { point -> point.toLatLng() } ?: it.remaining,
                    )
                }
            },
            onEnd = {
                val parts = splitRoute(step.to, route)
                state.update {
                    // The end state is written from step.to exactly, so the marker lands on the
                    // segment end even if the last frame fell short.
                    MotionData(
                        marker = it.marker.copy(latitude = step.to.latitude, longitude = step.to.longitude),
                        passed = parts?.first?.map { point -> point.toLatLng() } ?: it.passed,
                        remaining = parts?.second?.map { point -> point.toLatLng() } ?: it.remaining,
                    )
                }
                runCatching { cont.resume(true) }
            },
            onCancel = { runCatching { cont.resume(true) } },
        )
        activeAnimators.add(animator)

        scope.launch {
            if (duration > 0) {
                scope.launch(Dispatchers.Main) {
                    animator.start()
                }
            } else {
                // No animation: stop everything and jump straight to the last known position
                val location = stopAndReset().toProjected()
                val parts = splitRoute(location, route)
                state.update {
                    MotionData(
                        marker = it.marker.copy(latitude = location.latitude, longitude = location.longitude),
                        passed = parts?.first?.map { point -> point.toLatLng() } ?: it.passed,
                        remaining = parts?.second?.map { point -> point.toLatLng() } ?: it.remaining,
                    )
                }
                runCatching { cont.resume(true) }
            }
        }
    }

    /**
     * Returns null when the location is not on the route, which the callers read as "keep the
     * previous split".
     */
    private fun splitRoute(
        driverLocation: GeoLocation,
        route: List<GeoLocation>
    ): Pair<List<GeoLocation>, List<GeoLocation>>? {
        return if (driverLocation.isOnPath(route)) {
            route.splitPathAt(driverLocation)
        } else {
            null
        }
    }

    /**
     * Works like executeMove for bearings; the isRunning checks keep a rotation that finishes
     * after a reset from overwriting the reset state.
     */
    private fun executeRotation(step: AnimationStep.Rotate, cont: Continuation<Boolean>) {
        val duration = rotationDuration(step)

        val animator = createBearingAnimator(
            from = step.from,
            to = step.to,
            duration = duration,
            onUpdate = { bearing ->
                if (isRunning()) {
                    state.update {
                        it.copy(
                            marker = it.marker.copy(bearing = bearing)
                        )
                    }
                }
            },
            onEnd = {
                if (isRunning()) {
                    state.update {
                        it.copy(
                            marker = it.marker.copy(
                                bearing = interpolateBearing(step.from, step.to, 1f)
                            )
                        )
                    }
                }
                runCatching { cont.resume(true) }
            },
            onCancel = { runCatching { cont.resume(true) } }
        )
        activeAnimators.add(animator)

        if (duration > 0) {
            scope.launch(Dispatchers.Main) { animator.start() }
            return
        }

        // Zero duration means no visible change is animated, so the final bearing (interpolated at
        // fraction 1f) is applied directly and the loop resumes.
        if (isRunning()) {
            state.update {
                it.copy(
                    marker = it.marker.copy(
                        bearing = interpolateBearing(step.from, step.to, 1f)
                    )
                )
            }
        }
        runCatching { cont.resume(true) }
    }

    /**
     * Clearing activeAnimators first means the list only ever holds the current step's animator;
     * the result is always true once resumed.
     */
    private suspend fun executeStep(step: AnimationStep, route: List<GeoLocation>): Boolean =
        suspendCancellableCoroutine { cont ->
            activeAnimators.clear()

            when (step) {
                is AnimationStep.Move -> executeMove(
                    step = step,
                    route = route,
                    cont = cont,
                )
                is AnimationStep.Rotate -> executeRotation(
                    step = step,
                    cont = cont,
                )
            }
        }

    /**
     * Example: a raw point 20 from its nearest route point with gravityRadius 30 is snapped, and
     * with gravityRadius 15 it is kept as is.
     */
    private fun snapToRoute(
        rawPoint: GeoLocation,
        route: List<GeoLocation>,
        gravityRadius: Int
    ): GeoLocation {
        val snappedLocation = rawPoint.nearestPointOnPath(route)
        val distance = rawPoint.fastDistanceBetween(snappedLocation)
        if (distance < gravityRadius) return snappedLocation

        return rawPoint
    }

    @Synchronized
    private fun isRunning() = if (job == null) false else job!!.isActive

    /**
     * The buffer holds a run of steps of one class; a single step is passed through unchanged.
     */
    private fun mergeBuffer(
        buffer: List<AnimationStep>,
        optimized: MutableList<AnimationStep>
    ) {
        if (buffer.size == 1) {
            optimized += buffer
            return
        }

        val first = buffer.first()
        if (first is AnimationStep.Move) {
            mergeMoves(buffer, optimized)
            return
        }

        if (first is AnimationStep.Rotate) {
            mergeRotations(buffer, optimized)
        }
    }

    /**
     * Merges consecutive moves whose distanceBetween values are exactly equal; e.g. lengths 10,
     * 10, 12 give one move covering the first two segments plus the third move alone.
     */
    private fun mergeMoves(
        buffer: List<AnimationStep>,
        optimized: MutableList<AnimationStep>
    ) {
        var mergedMove: AnimationStep.Move? = null
        var lastMoveDistance: Double? = null
        buffer.forEach { s ->
            val move = s as AnimationStep.Move
            val segmentDistance = move.from.distanceBetween(move.to)
            // Double equality is exact, so only segments of identical computed length are joined.
            if (lastMoveDistance == segmentDistance) {
                mergedMove = if (mergedMove != null) {
                    mergedMove!!.copy(to = move.to)
                } else {
                    lastMoveDistance = segmentDistance
                    move
                }
            } else {
                // Otherwise add the current merged move to the optimized list.
                if (mergedMove != null) optimized += mergedMove!!
                lastMoveDistance = segmentDistance
                mergedMove = move
            }
        }
        if (mergedMove != null) {
            optimized += mergedMove!!
        }
    }

    /**
     * Intermediate bearings are dropped; for example 0→90 followed by 90→180 becomes one 0→180
     * rotation.
     */
    private fun mergeRotations(
        buffer: List<AnimationStep>,
        optimized: MutableList<AnimationStep>
    ) {
        val first = buffer.first() as AnimationStep.Rotate
        val last = buffer.last() as AnimationStep.Rotate
        // Merge consecutive Rotate steps into one from the first start to the last end.
        optimized += AnimationStep.Rotate(first.from, last.to)
    }

    /**
     * Groups consecutive steps of the same class and merges each group; e.g. R, M, M, R, R is
     * processed as [R], [M, M], [R, R].
     */
    private fun optimizeSteps(steps: List<AnimationStep>): List<AnimationStep> {
        val optimized = mutableListOf<AnimationStep>()
        val buffer = mutableListOf<AnimationStep>()

        for (step in steps) {
            if (buffer.isNotEmpty() && buffer.last()::class != step::class) {
                mergeBuffer(buffer, optimized)
                buffer.clear()
                buffer += step
                continue
            }

            buffer += step
        }

        if (buffer.isNotEmpty()) {
            mergeBuffer(buffer, optimized)
        }

        return optimized
    }

    /**
     * Sums the current move and every queued move; moveDuration uses this as the whole distance
     * still to travel.
     */
    private fun totalMoveDistance(): Double {
        var total = 0.0

        val currentStep = currentStep
        if (currentStep is AnimationStep.Move) {
            total += currentStep.from.fastDistanceBetween(currentStep.to)
        }

        synchronized(animationSteps) {
            animationSteps.forEach { s ->
                if (s is AnimationStep.Move) {
                    total += s.from.fastDistanceBetween(s.to)
                }
            }
        }
        return total
    }

    /**
     * Each point is compared only with the point directly before it in the input, so only
     * consecutive repeats are removed.
     */
    private fun dropRepeatedPoints(points: List<GeoLocation>): List<GeoLocation> {
        return points.filterIndexed { i, loc ->
            i == 0 || !points[i - 1].isSameLocation(loc, roundLocationDigits = 6, checkBearing = true)
        }
    }

    /**
     * A point counts as negligible when it is within 15 of lastLocation, equal to it at six digits
     * including bearing, or a zero location.
     */
    private fun isNegligibleMove(point: GeoLocation): Boolean {
        val isSame = point.isSameLocation(lastLocation, roundLocationDigits = 6, checkBearing = true) && !point.isZeroLocation()
        val withinFifteenMeters = point.fastDistanceBetween(lastLocation) < 15.0
        return isSame || withinFifteenMeters || point.isZeroLocation()
    }

    private fun isEnteringRoute(
        from: GeoLocation,
        to: GeoLocation,
        route: List<GeoLocation>,
    ): Boolean = !from.isOnPath(route) && to.isOnPath(route)

    /**
     * Steps are appended even while a loop is running, and that loop picks them up; the route is
     * captured by the loop when it is launched.
     */
    private fun startAnimation(
        steps: List<AnimationStep>,
        route: List<GeoLocation>,
    ) {
        animationSteps += steps

        if (isRunning()) return

        job = scope.launch {
            // Each step is taken off the head of the queue before it runs, so currentStep plus
            // animationSteps always describe the remaining work.
            while (isRunning() && animationSteps.isNotEmpty()) {
                currentStep = animationSteps.removeAt(0)
                currentStep?.let { step ->
                    executeStep(
                        step = step,
                        route = route
                    )
                }
            }
        }
    }

    /**
     * An empty route is never treated as an update and leaves lastRoute as it was.
     */
    private fun updateLastRoute(route: List<GeoLocation>): Boolean {
        var isRouteUpdated = false
        if (route.isNotEmpty() && !route.isSameRoute(lastRoute)) {
            lastRoute.clear()
            lastRoute += route
            isRouteUpdated = true
        }
        return isRouteUpdated
    }

    /**
     * Prefers the end bearing of the last queued Rotate, then the current Rotate, then the bearing
     * of the drawn marker.
     */
    private fun getLastBearing(): Double {
        val lastBearing = (synchronized(animationSteps) { animationSteps.filterIsInstance<AnimationStep.Rotate>().lastOrNull() }
            ?: currentStep as? AnimationStep.Rotate)?.to
        if (lastBearing != null) {
            return lastBearing
        }

        return state.value.marker.bearing
    }

    /**
     * Prefers the end of the last queued Move, then the current Move, then the drawn marker
     * projected back.
     */
    private fun getLastPosition(): GeoLocation {
        val lastPosition = synchronized(animationSteps) { animationSteps.filterIsInstance<AnimationStep.Move>().lastOrNull() }?.to
            ?: (currentStep as? AnimationStep.Move)?.to

        if (lastPosition != null) {
            return lastPosition
        }
        return state.value.marker.toProjected()
    }

    /**
     * Builds last known point, route section between its nearest route point and the new point,
     * then the new point; when extractSubPath returns null the path is a straight line.
     */
    private fun buildPathPoints(
        snappedLocation: GeoLocation,
        lastKnownLocation: GeoLocation,
        route: List<GeoLocation>,
    ): List<GeoLocation> {
        // Extract the part of the route between the snapped current location and the last known location
        val motionPath = route.extractSubPath(
            start = lastKnownLocation.nearestPointOnPath(route),
            end = snappedLocation,
        ).orEmpty()

        val points = buildList {
            // A zero last known location is left out so that no step starts from it.
            if (!lastKnownLocation.isZeroLocation()) {
                add(lastKnownLocation)
            }
            addAll(motionPath)
            add(snappedLocation)
        }
        return dropRepeatedPoints(points)
    }

    /**
     * Produces a step only when from has bearing 0 and the computed heading is nonzero; e.g.
     * heading 45 gives Rotate(0, 45), while a nonzero from.bearing returns null.
     */
    private fun buildBearingStep(
        from: GeoLocation,
        to: GeoLocation,
    ): AnimationStep.Rotate? {
        if (from.fastDistanceBetween(to) == 0.0) return null

        val fromBearing = from.bearing.takeIf { it != 0.0 } ?: GeoMath.computeBearing(from.latitude, from.longitude, to.latitude, to.longitude)
        if (fromBearing == from.bearing) return null

        return AnimationStep.Rotate(from = from.bearing, to = fromBearing)
    }

    /**
     * For each path segment it adds a Rotate from the last queued bearing to the segment heading
     * when they differ, then a Move, and finally merges runs with optimizeSteps.
     */
    private fun buildSteps(
        motionPath: List<GeoLocation>,
        animateBearing: Boolean,
        lastKnownLocation: GeoLocation,
        snappedLocation: GeoLocation,
    ): List<AnimationStep> {
        val steps = mutableListOf<AnimationStep>()

        if (animateBearing) {
            val initialRotateStep = buildBearingStep(lastKnownLocation, snappedLocation)
            if (initialRotateStep != null) {
                steps += initialRotateStep
            }
        }

        for (i in 0 until motionPath.size - 1) {
            val from = motionPath[i]
            val to = motionPath[i + 1]

            if (animateBearing) {
                // Falls back to the last known bearing until this call has queued a rotation.
                val fromBearing = steps.filterIsInstance<AnimationStep.Rotate>().lastOrNull()?.to
                    ?: lastKnownLocation.bearing
                val toBearing = GeoMath.computeBearing(from.latitude, from.longitude, to.latitude, to.longitude)

                if (fromBearing != toBearing) {
                    steps += AnimationStep.Rotate(
                        from = fromBearing,
                        to = toBearing,
                    )
                }
            }

            steps += AnimationStep.Move(from, to)
        }

        return optimizeSteps(steps)
    }

    /**
     * Example: with 400 left in total and a 100 segment the ratio is 0.25, giving 1750 ms; with
     * more than 500 left the duration is 0 and executeMove jumps instead.
     */
    private fun moveDuration(step: AnimationStep.Move, route: List<GeoLocation>): Long {
        val segmentDistance = step.from.fastDistanceBetween(step.to)
        val canonicalDistance = totalMoveDistance()

        // If the total distance is greater than 500 meters the move is not animated
        var duration = when {
            canonicalDistance > 500 -> 0L// bypass; caller will handle direct update
            // Also covers a zero total, which would otherwise divide by zero below.
            canonicalDistance <= segmentDistance -> 7000L // fallback normalized duration
            else -> {// share time proportionally to canonical distance
                val ratio = segmentDistance / canonicalDistance
                if (ratio > 1.0) 7000L else (7000L * ratio).toLong()
            }
        }

        // If the move is entering the route, use a shorter duration
        if (isEnteringRoute(step.from, step.to, route)) {
            // Caps any duration at 1000 ms when the segment goes from off the route onto it.
            duration = minOf(duration, 1000L)
        }

        return duration
    }

    /**
     * The delta is taken from the currently drawn bearing to the step's end bearing, not from
     * step.from; e.g. 45 gives 150 ms, and 350 against 10 counts as 340 and gives 300 ms.
     */
    private fun rotationDuration(step: AnimationStep.Rotate): Long {
        val rotationDelta = abs(
            state.value.marker.bearing.toFloat() - interpolateBearing(
                oldBearing = step.from,
                newBearing = step.to,
                value = 1f
            )
        ).toFloat()

        return when {
            rotationDelta == 0f -> 0L
            rotationDelta <= 30f -> 100L
            rotationDelta <= 60f -> 150L
            rotationDelta <= 90f -> 200L
            else -> 300L
        }
    }

    /**
     * Routes match only when they have the same size and every pair of points is equal at six
     * digits, including bearing.
     */
    private fun List<GeoLocation>.isSameRoute(other: List<GeoLocation>): Boolean {
        if (this.size != other.size ||
            !other.indices.all { i ->
                this[i].isSameLocation(other[i], roundLocationDigits = 6, checkBearing = true)
            }
        ) {
            return false
        }
        return true
    }

}
