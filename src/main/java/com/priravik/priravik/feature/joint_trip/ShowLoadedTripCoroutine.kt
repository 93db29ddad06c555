package com.priravik.priravik.feature.joint_trip

import com.priravik.priravik.struct.JointTripInfo

/**
 * Clears loading, then passes the current trip info, possibly null, to onLoaded.
 */
internal fun showLoadedTrip(
    presenter: JointTripInfoPresenterImpl,
    onLoaded: JointTripView.(JointTripInfo?) -> Unit
): suspend (JointTripView) -> Unit = { view ->
    view.hideLoading()
    view.setLoadingVisible(visible = false)
    view.onLoaded(presenter.tripInfo)
}
