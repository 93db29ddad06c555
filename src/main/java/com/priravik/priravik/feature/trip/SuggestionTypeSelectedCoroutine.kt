package com.priravik.priravik.feature.trip

import com.priravik.priravik.ui.fragments.ServicesDialogFragment

internal fun suggestionTypeSelectedCoroutine(activity: TripActivity, selected: Any?) {
	// Any value that is not a ServicesDialogFragment becomes null and is still passed to showServiceDialog.
	val selected = selected as? ServicesDialogFragment
	selected?.apply {
		// This dialog can be dismissed with back or by tapping outside.
		isCancelable = true
		setCanceledOnTouchOutside(true)
	}
	TripActivity.showServiceDialog(activity, selected)
}
