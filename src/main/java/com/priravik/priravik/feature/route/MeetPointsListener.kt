/*
 * Relays a selection from the meet points panel into route state, launching one coroutine per
 * selection in the supplied scope.
 */
package com.priravik.priravik.feature.route

import com.priravik.priravik.feature.other.braritix.MeetPointsPanel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.route.RoutePointsViewModel

internal class MeetPointsListener(
    private val scope: CoroutineScope,
    private val actions: RoutePointsHelper.RoutePointActions?,
    private val viewModel: RoutePointsViewModel
) : MeetPointsPanel.BrariTixSelectListener {
    override fun onBrariTixSelected(
        indexPoint: Int,
        brariTix: String,
        contactName: String?,
        contactPhone: String?
    ) {
        scope.launch {
            // Skipped when actions is null; the view model still gets the chosen text and contact
            // for the same index.
            actions?.changePointComment(indexPoint, brariTix)
            viewModel.setRoutePointText(indexPoint, brariTix)
            viewModel.setRoutePointContact(indexPoint, contactName, contactPhone)
        }
    }
}
