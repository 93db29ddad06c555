package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.struct.TariffCategory

internal class EditTripCategoryClickCoroutine(
    private val activity: EditTripActivity,
    private val category: TariffCategory
) {
    suspend fun run() {
        val listener = EditTripTariffsListener(activity)
        val viewModel = EditTripActivity.getTariffsViewModel(activity)
        // A null panel means nothing is shown; the user's pick reaches setTariffs through the
        // listener.
        viewModel
            .getTariffsPanel(category, listener)
            ?.show(
                activity.supportFragmentManager,
                "ACTIVITY_DIALOG_TAG"
            )
    }

}
