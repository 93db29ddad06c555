/*
 * Opens the meet-point panel for the current trip, unless a panel under the same key is already
 * showing. The panel starts at the route point that still needs a comment, and the first stop is
 * its initial point.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.feature.other.braritix.MeetPointsPanel
import braritix.RideRef
import app.place.RouteAddress
import app.routepoint.RouteMeta

@Suppress("FunctionName")
internal fun brariTixSnackBarCoroutine2(
    activity: TripActivity,
    route: RouteMeta?,
    withStops: List<RouteAddress>
) {
    if (!activity.isPanelShown(BaseActivity.brariTixKey)) {
        var pointIndex = 0
        // Moves to a required meet point while the stop at the current index has no comment
        route?.points?.forEachIndexed { index, point ->
            if (point.brariTixMeta?.isRequired == true &&
                withStops.getOrNull(index)?.comment.isNullOrBlank()
            ) {
                // Later matches overwrite earlier ones, so the last match wins. For example, if
                // required points 1 and 3 both lack comments, the result is 3. A stop missing from
                // withStops counts as blank, and the index stays 0 if nothing matches.
                pointIndex = index
            }
        }
        // The chosen point's useSuggestions flag is passed on, and it defaults to true when the
        // route, the point or its meta is null.
        activity.showFragment(
            fm = activity.supportFragmentManager,
            fragment = MeetPointsPanel.newInstance(
                context = activity,
                rideRef = RideRef.TripRef(activity.tripViewModel.trip.id),
                initIndex = pointIndex,
                initPoint = withStops.firstOrNull(),
                readOnly = false,
                showConfirm = true,
                fromOrderForm = false,
                points = route?.points?.getOrNull(pointIndex)?.brariTixMeta?.useSuggestions ?: true,
                suggester = "snack"
            ),
            tag = BaseActivity.brariTixKey
        )
    }
}
