/*
 * Returns a view action that turns off feedback loading only when the view is alive.
 */
package com.priravik.priravik.feature.joint_trip

internal fun hideLoadingIfActive(): suspend (JointTripInfoView) -> Unit = { view ->
    if (view.isAliveForUi()) {
        view.setFeedbackLoading(false)
    }
}
