/*
 * Opens the time picker when the time button is enabled and logs a click event first. A chosen
 * start time and optional date are logged and passed to the view model's changeDate in a coroutine
 * launched on the activity; cancelling only logs an event.
 */
package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.ui.fragments.TimePicker

import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ui.commitDialog

internal class ActivityDialogLauncher(
    val activity: EditTripActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A disabled button makes the whole call a no-op, so no analytics event is sent either.
        if (activity.binding.bottomPanel.bTime.isEnabled.not()) return

        activity.analytics.onTimeClicked()

        val submitTag = "ACTIVITY_DIALOG_TAG"
        val dialog = activity.tripViewModel.getTimePicker(
            object : TimePicker.Callback {
                override fun onTimeSelected(start: Calendar, date: Date?) {
                    activity.launch {
                        activity.analytics.onTimeChosen(date)
                        activity.tripViewModel.changeDate(start, date)
                    }
                }

                override fun onCancelled() {
                    activity.analytics.onTimeNoClicked()
                }
            }
        )
        dialog.commitDialog(activity.supportFragmentManager, submitTag)
    }
}
