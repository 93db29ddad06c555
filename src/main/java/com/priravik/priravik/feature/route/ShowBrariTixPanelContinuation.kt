package com.priravik.priravik.feature.route

import androidx.fragment.app.FragmentManager
import com.priravik.priravik.feature.other.braritix.MeetPointsPanel
import kotlinx.coroutines.CoroutineScope
import resources.StringRes
import app.route.RoutePointsViewModel
import app.strings.StringManager

// Builds the meet points panel for the given point and shows it with the "meet_points" tag.
internal suspend fun RoutePointsHelper.showBrariTixPanelContinuation(
    viewModel: RoutePointsViewModel,
    indexPoint: Int,
    stringManager: StringManager,
    pointText: String?,
    fragmentManager: FragmentManager,
    scope: CoroutineScope,
    actions: RoutePointsHelper.RoutePointActions?
) {
    // The listener shares this scope, actions and view model, so a selected meet point is written
    // back through the same objects.
    val panel: MeetPointsPanel = viewModel.createMeetPointsPanel(
        indexPoint,
        stringManager.getString(StringRes.meetPointsTitle),
        pointText,
        MeetPointsListener(
            scope,
            actions,
            viewModel
        )
    ) ?: return // the screen has no meet points
    val fragmentTransactionCompat = fragmentManager.beginTransaction()
    // Added with a tag and no container view, so the panel is found later by the "meet_points"
    // tag.
    fragmentTransactionCompat.add(panel, "meet_points")
    fragmentTransactionCompat.commit()
}
