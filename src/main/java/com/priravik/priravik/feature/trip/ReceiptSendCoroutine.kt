package com.priravik.priravik.feature.trip

import android.content.Intent
import android.text.TextUtils
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.struct.MessageResponse
import res.StringRes
import app.snackbar.SnackDatasetBuilder

/**
 * Reacts to the result of sending a receipt: on success optionally offers to open the profile,
 * on failure shows the returned message if there is one.
 */
internal class ReceiptSendCoroutine(
    private val response: MessageResponse,
    private val showOptions: Boolean,
    private val activity: TripActivity
) : suspend (Int) -> Unit {

    /**
     * The Int argument is unused; only the captured response and flag decide what is shown.
     */
    override suspend fun invoke(value: Int) {
        if (response.success) {
            // Without showOptions, a successful send shows nothing.
            if (showOptions) {
                val tripActivity = activity
                tripActivity.showSnackbar { fillReceiptSentSnack(tripActivity, this) }
            }
        } else if (!TextUtils.isEmpty(response.message)) {
            activity.showSnackbar { fillErrorSnack(response, this) }
        }
    }

    companion object {
        private fun fillReceiptSentSnack(activity: TripActivity, builder: SnackDatasetBuilder) {
            builder.setMessage(activity.stringManager.getString(StringRes.receipt_sent))
            builder.setButton(
                activity.stringManager.getString(StringRes.open_profile),
                OpenProfileCoroutine(activity)
            )
        }

        private fun fillErrorSnack(response: MessageResponse, builder: SnackDatasetBuilder) {
            builder.setMessage(response.message)
        }
    }
}

/**
 * Opens the profile screen and closes the trip screen if the profile was started.
 */
internal class OpenProfileCoroutine(
    private val activity: TripActivity
) : suspend () -> Unit {

    override suspend fun invoke() {
        // Finishing only after a successful start keeps the trip screen open if the profile cannot
        // be launched.
        if (TripActivity.accessTryStartActivity(activity, Intent(activity, ProfileActivity::class.java))) {
            activity.finish()
        }
    }
}
