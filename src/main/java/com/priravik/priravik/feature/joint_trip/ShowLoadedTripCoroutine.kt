/*
 * Builds a view action that hides the loader and progress, then passes the presenter's current
 * trip info, which may be null, to onLoaded.
 */
package com.priravik.priravik.feature.joint_trip

import com.priravik.priravik.struct.JointTripInfo

internal fun showLoadedTrip(
    presenter: JointTripInfoPresenterImpl,
    onLoaded: JointTripInfoView.(JointTripInfo?) -> Unit
): suspend (JointTripInfoView) -> Unit = { view ->
    view.hideLoader()
    view.setProgressVisible(visible = false)
    view.onLoaded(presenter.tripInfo)
}
