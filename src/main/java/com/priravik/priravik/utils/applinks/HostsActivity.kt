/*
 * Replaces the app's host list with the comma-separated "hosts" query parameter of an addhost
 * link. A "silent" parameter stores the hosts straight away with no restart; otherwise a logged-in
 * user is first asked in a dialog, while a user who is not logged in gets them applied directly.
 * Non-silent updates then reset view model data and restart the application. processHosts works in
 * a coroutine launched from this activity and finishes it at the end.
 */
package com.priravik.priravik.utils.applinks

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import dagger.hilt.android.AndroidEntryPoint
import app.dialog2.DefaultDialogBuilder
import app.dialog2.DialogButtonsBuilder
import app.dialog2.alertDialog
import app.dialog3.ScreenEvent
import kotlinx.coroutines.launch
import res.StringRes
import app.ui.showDialogInActivity

@AndroidEntryPoint
class HostsActivity : HostsActivityBase() {
    private val viewModel: HostsViewModel by viewModels()

    private fun DefaultDialogBuilder.buildDialog() {
        title = stringManager.getString(StringRes.hostsDialogTitle)
        message = stringManager.getString(StringRes.hostsDialogMessage)
        configureContent {
            // Cancelling the dialog closes the activity with the hosts unchanged.
            setOnCancel {
                finish()
            }
        }
        configureButtons {
            configureButtons(this)
        }
    }

    private fun configureButtons(builder: DialogButtonsBuilder) {
        // The No button runs onConfirmClicked, which only logs and finishes; the default Yes
        // button runs onCancelClicked, which applies the hosts.
        builder.addButton(stringManager.getString(StringRes.hostsDialogNo)) {
            onConfirmClicked()
        }
        builder.addDefaultButton(stringManager.getString(StringRes.hostsDialogYes)) {
            onCancelClicked()
        }
    }

    private fun onConfirmClicked() {
        defaultDialogAnalytics.onDialogAction(ScreenEvent.ApplyNewHosts.ApplyNewHostsOption.ApplyNewHostsNo)
        finish()
    }

    private fun onCancelClicked() {
        defaultDialogAnalytics.onDialogAction(ScreenEvent.ApplyNewHosts.ApplyNewHostsOption.ApplyNewHostsYes)
        processHosts()
    }

    private fun processHosts(isSilent: Boolean = false) {
        val uri = intent.data ?: return
        launch {
            // Hosts are split on commas and deduplicated, so "a.example,b.example,a.example"
            // stores two hosts; without the parameter updateHosts is skipped, but a non-silent run
            // still resets and restarts.
            uri.getQueryParameter("hosts")?.let { queryParamHosts ->
                val hosts = queryParamHosts.split(",").toSet()
                hostManager.updateHosts(hosts)
            }

            if (!isSilent) {
                viewModel.resetData()
                restartApplication()
            }

            finish()
        }
    }

    override fun onAuth() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.data?.let { uri ->
            if (uri.queryParameterNames.contains("silent")) {
                processHosts(true)

                // Returning here skips both the login check and the dialog.
                return
            }

            val isUserAuthorized = isUserAuthorizedUseCase.isLoginComplete()

            if (isUserAuthorized) {
                alertDialog { buildDialog() }.also {
                    defaultDialogAnalytics.onDialogShown(ScreenEvent.ApplyNewHosts)
                    showDialogInActivity(it)
                }
            } else {
                processHosts()
            }
        }
    }

    companion object {
        fun launchAddHosts(context: Context, deeplinkScheme: String, list: List<String>, isSilent: Boolean) {
            val silentParam = if (isSilent) "&silent" else ""
            val intent = Intent(context, HostsActivity::class.java).apply {
                data = Uri.parse("$deeplinkScheme://app?action=addhost$silentParam&hosts=${Uri.encode(list.joinToString(","))}")
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            // Any exception from startActivity is discarded, so the caller gets no signal of
            // failure.
            runCatching {
                context.startActivity(intent)
            }
        }
    }
}
