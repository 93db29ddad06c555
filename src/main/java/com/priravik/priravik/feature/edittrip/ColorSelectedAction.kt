/*
 * Dismisses the color picker dialog, then stores the chosen color string through the interactor's
 * setFavoriteComment.
 */
package com.priravik.priravik.feature.edittrip

private class ColorSelectedAction(
    private val activity: EditTripActivity,
    private val color: String,
) {
    suspend operator fun invoke() {
        activity.colorPickerDialog.dismiss()
        activity.interactor.setFavoriteComment(color)
    }
}
