/*
 * Builds the tariffs panel for a category from the activity's view model and shows it as a dialog;
 * selections go to an EditTripTariffsListener.
 */
package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.struct.TariffCategory
import app.ui.commitDialog

internal class EditTripCategoryClickCoroutine(
    private val activity: EditTripActivity,
    private val category: TariffCategory?
) {
    suspend fun run() {
        val listener = EditTripTariffsListener(activity)
        val viewModel = activity.tariffsViewModel
        // No dialog is committed when getTariffsPanel returns null.
        viewModel
            .getTariffsPanel(category, listener)
            ?.commitDialog(
                activity.supportFragmentManager,
                "ACTIVITY_DIALOG_TAG"
            )
    }

}
