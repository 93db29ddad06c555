/*
 * Shows the service dialog after making it non-cancelable, so back or an outside touch won't
 * dismiss it.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.ui.fragments.ServicesDialogFragment

internal fun updateAuctionCoroutine(activity: TripActivity, serviceDialog: ServicesDialogFragment) {
	serviceDialog.apply {
		isCancelable = false
		setCanceledOnTouchOutside(false)
	}
	TripActivity.showServiceDialog(activity, serviceDialog)
}
