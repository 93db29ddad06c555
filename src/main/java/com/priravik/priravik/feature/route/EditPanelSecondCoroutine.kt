/*
 * Shows a confirm dialog titled with getRoutePointTitle(null) and hands it a lambda. That lambda
 * runs EditPanelNextPointCoroutine on a new coroutine to search an address for a point after the
 * existing ones. run itself only shows the dialog; the address search starts whenever the dialog
 * invokes the lambda.
 */
package com.priravik.priravik.feature.route

import android.content.Context
import android.content.Intent
import app.route.RoutePointsViewModel
import app.strings.StringManager
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EditPanelSecondCoroutine(
    private val context: Context,
    private val panel: StringManager,
    private val viewModel: RoutePointsViewModel,
    private val scope: CoroutineScope,
    private val launcher: ActivityLauncher<Intent>?,
    private val listener: RoutePointsHelper.RoutePointActions?
) {

    suspend fun run() {
        RoutePointsHelper.showConfirmDialog(context
            , panel,
            viewModel.getRoutePointTitle(null),
            {
                // The work is launched in scope, so it is cancelled with that scope rather than
                // with this run call.
                scope.launch {
                    EditPanelNextPointCoroutine(
                        viewModel,
                        context,
                        launcher,
                        listener
                    ).run()
                }
            })
    }

}
