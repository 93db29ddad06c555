/*
 * Sets the content layout's bottom padding to the given view's measured height, so it must run
 * after that view is measured.
 */
package com.priravik.priravik.feature.edittrip

import android.view.View

import app.ui.setPaddingBottom

internal class MeasuredHeightUpdater(
    private val view: View,
    private val activity: EditTripActivity,
) : Runnable {

    override fun run() {
        activity.binding.clContent.setPaddingBottom(
            view.measuredHeight
        )
    }
}
