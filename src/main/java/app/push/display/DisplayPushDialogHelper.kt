/*
 * Shows a push-driven UiMessage on an Activity as an alert dialog, bottom sheet, toast or
 * snackbar, then reports it to analytics. show4 hops to the UI thread and hands the message to
 * showOnActivity, which picks the presentation by message type. Dialogs and bottom sheets get an
 * auto-dismiss timer from handleTtl, scoped to the activity's lifecycleScope so it dies with the
 * activity. Only after the whole display step finishes without throwing does trackNotification
 * send its events.
 */
package app.push.display

import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.dialog2.createAlertDialog
import app.dialog2.createBottomSheet
import app.logging3.logSevereError
import app.messages.UiMessage
import app.snackbar.DisplaySnackHelper
import app.snackbar.SnackDatasetBuilder
import app.ui.commitDialog
import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import dialog.dismiss
import dialog.getOptions
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import trip.lookup.TripResolver

class DisplayPushDialogHelper(
    private val legacyDisplayPushDialogHelper: TripResolver,
    private val analytics: EventHandler,
    private val displaySnackHelper: DisplaySnackHelper,
) {
    /**
     * Starts a timer that closes the dialog after ttlSeconds and then runs onDismiss; a ttl of
     * zero or less means the dialog stays until the user closes it.
     */
    private fun handleTtl(
        scope: CoroutineScope,
        dialog: DialogFragment,
        ttlSeconds: Int,
        onDismiss: suspend () -> Unit,
    ) {
        if (ttlSeconds <= 0) return
        scope.launch {
            // Errors from dismissing or from the callback are dropped here, but a
            // CancellationException is rethrown so that coroutine cancellation still reaches the
            // scope.
            runCatching {
                delay(ttlSeconds * 1000L)

                // Dismissing with state loss avoids the IllegalStateException that a normal
                // dismiss throws once the activity has saved its state.
                dialog.dismissAllowingStateLoss()
                // The dismiss callback must still run if the scope is cancelled meanwhile
                withContext(NonCancellable) {
                    onDismiss()
                }
            }.exceptionOrNull()?.let { error ->
                if (error is CancellationException) throw error
            }
        }
    }

    private fun showOnActivity(
        type: UiMessage,
        activity: Activity,
    ) {
        // Any failure while building or showing the UI is logged instead of crashing, and it also
        // suppresses the analytics call in onSuccess.
        runCatching {
            when (type) {
                is UiMessage.AlertDialog -> {
                    // For an activity that is not a FragmentActivity, nothing is shown, yet the
                    // block still succeeds and the message is tracked.
                    if (activity is FragmentActivity) {
                        val dialog = createAlertDialog(type.dataset)
                        dialog.commitDialog(activity.supportFragmentManager, type.dialogTag)
                        handleTtl(
                            (activity as LifecycleOwner).lifecycleScope,
                            dialog,
                            type.ttlSeconds,
                            type.dataset.getOptions().onCancel,
                        )
                    }
                }

                is UiMessage.BottomSheet -> {
                    if (activity is FragmentActivity) {
                        val fragment = createBottomSheet(type.dataset)
                        fragment.commitDialog(activity.supportFragmentManager, type.dialogTag)
                        handleTtl(
                            (activity as LifecycleOwner).lifecycleScope,
                            fragment,
                            type.ttlSeconds,
                        ) {
                            type.dataset.dismiss()
                        }
                    }
                }

                is UiMessage.Toast -> {
                    // A toast failure is caught on its own so that onShown still runs and the
                    // message is still tracked.
                    runCatching {
                        Toast
                            .makeText(activity, type.text, Toast.LENGTH_LONG)
                            .show()
                    }.onFailure {
                        logSevereError(it)
                    }

                    // onShown is a suspend callback, so it needs a coroutine scope, and it only
                    // runs when the activity exposes a lifecycle.
                    if (activity is LifecycleOwner) {
                        activity.lifecycleScope.launch {
                            type.onShown()
                        }
                    }
                }

                is UiMessage.Snack -> {
                    displaySnackHelper.show(
                        context = activity,
                        view = activity.findViewById(android.R.id.content),
                    ) {
                        configureSnack(type, this)
                    }
                }
            }
        }.onFailure {
            logSevereError(it)
        }.onSuccess {
            trackNotification(type)
        }
    }

    private fun configureSnack(type: UiMessage.Snack, builder: SnackDatasetBuilder) {
        builder.setMessage(type.text)
        // The ttl is converted from seconds to milliseconds, so a ttl of 5 gives 5000; a ttl of
        // zero or less passes 0.
        builder.setDuration(if (type.ttlSeconds > 0) type.ttlSeconds * 1000 else 0)
        builder.setOnDismissed(type.onDismissed)
        builder.setButton(type.buttonText, type.onButtonClick)
    }

    private fun trackNotification(type: UiMessage) {
        val pushParams = type.source

        val params = pushParams.params
        analytics.onEvent(
            AnalyticsEvent2(
                "wNotification",
                hashMapOf(
                    "id" to (pushParams.messageId ?: ""),
                    "code" to (pushParams.messageType ?: ""),
                    "img" to (!(params?.customHeader?.imgUrl.isNullOrEmpty()) || !(params?.customHeader?.icoUrl.isNullOrEmpty())).toString(),
                    "showtype" to (params?.showType ?: Int.MAX_VALUE).toString(),
                    "ttl" to (params?.ttl ?: Int.MAX_VALUE).toString(),
                    "channel" to pushParams.channel.name,
                ),
            ),
        )

        // Chat pushes get a second event; a null orderId becomes "" both in the event and in the
        // resolveTrip lookup.
        if (pushParams.isCliChat) {
            val oId = pushParams.orderId ?: ""
            analytics.onEvent(
                AnalyticsEvent2(
                    "sChatCome",
                    hashMapOf(
                        "o_id" to oId,
                        "uid" to legacyDisplayPushDialogHelper.resolveTrip(oId),
                    ),
                ),
            )
        }
    }

    fun show4(
        activity: Activity,
        type: UiMessage,
    ) {
        // Runs immediately if already on the UI thread, otherwise posts to it, so callers may call
        // this from any thread.
        activity.runOnUiThread {
            showOnActivity(type, activity)
        }
    }
}
