package com.priravik.priravik.feature.edittrip

/** Launches the additional options intent only while the button is enabled. */
private class ButtonEnabledCheck(private val activity: EditTripActivity) {
    suspend operator fun invoke() {
        // Does nothing while the button is disabled or no launcher has been registered.
        if (!activity.binding.buttonPanel.button.isEnabled) return
        val launcher = activity.activityLauncher ?: return
        launcher.launch(activity.interactor.additionalOptionsIntent(activity))
    }
}
