package com.priravik.priravik.feature.edittrip

/** Launches the additional options intent only while the button is enabled. */
internal class ButtonEnabledCheck(private val activity: EditTripActivity) {
    suspend operator fun invoke() {
        // Does nothing while the button is disabled or no launcher has been registered.
        if (!activity.binding.bottomPanel.bDetails.isEnabled) return
        val launcher = activity.tripResultLauncher ?: return
        launcher.launch(activity.tripViewModel.getAdditionalOptionsIntent(activity))
    }
}
