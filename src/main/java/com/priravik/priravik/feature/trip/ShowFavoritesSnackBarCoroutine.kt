/*
 * Shows a plain snack bar with the text only when the activity lacks the "extra_options" extra.
 */
package com.priravik.priravik.feature.trip

internal fun showFavoritesSnackBarCoroutine(activity: TripActivity, text: String) {
	if (!TripActivity.hasExtra(activity, "extra_options"))
		TripActivity.showSnackBar(activity, text, null, null, null, null)
}
