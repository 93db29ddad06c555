package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.ui.fragments.TimePicker

import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ActivityDialogLauncher(
    val activity: EditTripActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // While the time button is disabled, this returns before logging the picker as shown and
        // before any dialog is built.
        if (activity.binding.footer.timeButton.isEnabled.not()) return

        activity.analytics.onTimePickerShown()

        val submitTag = "ACTIVITY_DIALOG_TAG"
        val dialog = activity.viewModel.getTimePickerDialog(
            object : TimePicker.Callback {
                override fun selectDate(start: Calendar, date: Date?) {
                    // The picker callback cannot suspend, so both steps run in a coroutine on the
                    // activity. The date is logged before the view model changes it.
                    activity.launch {
                        activity.analytics.onDateSelected(date)
                        activity.viewModel.changeDate(start, date)
                    }
                }

                override fun onCancelled() {
                    activity.analytics.onTimePickerCancelled()
                }
            }
        )
        dialog.showSafely(activity.supportFragmentManager, submitTag)
    }
}
