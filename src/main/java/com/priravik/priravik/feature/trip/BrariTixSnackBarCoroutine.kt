/*
 * Hides the BrariTix snack bar for any value except 4, which leaves it as is.
 */
package com.priravik.priravik.feature.trip

internal fun invokeWithValue(activity: TripActivity, value: Int) {
	if (value != 4)
		TripActivity.hideBrariTixSnackBar(activity, null)
}
