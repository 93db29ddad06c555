/*
 * Waits briefly unless told not to, then, if the order panel's view is still there, tells the
 * panel's listener that the search has started. When fine location permission is granted but
 * location is off, it shows a snackbar once that asks the user to turn location on. Tapping the
 * snackbar action starts a main-thread coroutine that asks the fragment's locationCenter for a
 * result. It then either starts the resolution flow for a resolvable error or opens the system
 * location settings. execute suspends, so it must be called from a coroutine.
 */
package com.priravik.priravik.feature.main.order

import android.content.Intent
import android.provider.Settings
import android.view.View
import app.applinks.AppUtils
import com.google.android.gms.common.api.ResolvableApiException
import com.priravik.base.R
import com.priravik.priravik.feature.order.OrderPanelFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class SearchBelroMexCoroutine(
    private val skipDelay: Boolean,
    private val fragment: OrderPanelFragment,
    private val mode: Int
) {
    suspend fun execute() {
        if (!skipDelay) {
            // The 500 ms pause is skipped when skipDelay is true; the same flag is also passed on
            // to the listener.
            kotlinx.coroutines.delay(500)
        }

        // The view may be gone after the pause, and then nothing else runs.
        if (fragment.isViewAvailable()) {
            fragment.listener?.onSearchingBelroMex(skipDelay, mode)

            if (AppUtils.hasFineLocationPermission(fragment.requireContext())) {
                if (!AppUtils.isLocationEnabled(fragment.requireContext(), null)) {
                    if (OrderPanelFragment.needLocationExplanation) {
                        // The flag is read through OrderPanelFragment, not this instance, so clearing
                        // it first shows the prompt once across instances until it is set again.
                        OrderPanelFragment.needLocationExplanation = false
                        fragment.showSnackbar(
                            fragment.getString(R.string.location_explanation_for_first_address),
                            fragment.getString(R.string.turn_on),
                            {
                                onLocationPromptClick(fragment, it)
                            },
                            8000
                        )
                    }
                }
            }
        }
    }

    companion object {
        private fun onLocationPromptClick(fragment: OrderPanelFragment, v: View) {
            // GlobalScope is not tied to the fragment's lifecycle, so the view is checked again
            // when the click is handled.
            GlobalScope.launch(Dispatchers.Main) {
                if (!fragment.isViewAvailable()) {
                    return@launch
                }

                try {
                    val locationSettingsClient = fragment.locationCenter
                    // A null result gives a null exception, which is not a ResolvableApiException,
                    // so the settings screen is opened instead.
                    val exception = locationSettingsClient.awaitLocationResult()?.exception
                    if (exception is ResolvableApiException) {
                        // The outcome of the resolution comes back to the activity with request
                        // code 0.
                        exception.startResolutionForResult(fragment.requireActivity(), 0)
                    } else {
                        // Without a resolvable error the system location settings are opened
                        try {
                            // If the settings screen cannot be started, the failure is ignored.
                            fragment.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        } catch (e: Throwable) { }
                    }
                } catch (e: Throwable) {
                    // Any failure while awaiting the result or starting the resolution is logged,
                    // and then the settings screen is opened as a fallback.
                    e.printStackTrace()
                    try {
                        fragment.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    } catch (e: Throwable) { }
                }
            }
        }
    }
}
