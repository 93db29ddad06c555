/*
 * Suspending block that builds a time picker through the order presenter and shows it as a dialog
 * in the fragment's child fragment manager.
 */
package com.priravik.priravik.feature.order_service

import com.priravik.priravik.ui.fragments.TimePicker
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShowTimePickerCoroutine(private val fragment: OrderServiceFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.orderPresenter.createTimePicker(object : TimePicker.Callback {
            override fun onTimeSelected(start: Calendar, date: Date?) {
                // The date reaches analytics right away, but the presenter update runs in a
                // separately launched coroutine, so it may finish after this callback returns.
                fragment.analytics.setPreorderDate(date)
                fragment.launch {
                    fragment.orderPresenter.setScheduledTime(start, date)
                }
            }

            override fun onCancelled() {
            }
        })
            .showDialog(fragment.childFragmentManager, "FRAGMENT_DIALOG_TAG")
    }
}
