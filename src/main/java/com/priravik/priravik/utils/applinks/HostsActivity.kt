package com.priravik.priravik.utils.applinks

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import dagger.hilt.android.AndroidEntryPoint
import app.dialog2.DefaultDialogBuilder
import app.dialog2.DialogButtonsBuilder
import dialog.defaultDialog
import app.dialog3.ScreenEvent
import kotlinx.coroutines.launch
import res.StringRes
import ui.showDialog

@AndroidEntryPoint
class HostsActivity : SocketToolkit() {
    private val viewModel: HostsViewModel by viewModels()

    private fun DefaultDialogBuilder.buildDialog() {
        setTitle(localizedContext.getString(StringRes.hostsDialogTitle))
        setMessage(localizedContext.getString(StringRes.hostsDialogMessage))
        options {
            onCancel {
                finish()
            }
        }
        buttons {
            configureButtons(this)
        }
    }

    private fun configureButtons(builder: DialogButtonsBuilder) {
        builder.addButton(localizedContext.getString(StringRes.hostsDialogNo)) {
            onConfirmClicked()
        }
        builder.addDefaultButton(localizedContext.getString(StringRes.hostsDialogYes)) {
            onCancelClicked()
        }
    }

    private fun onConfirmClicked() {
        defaultDialogAnalytics.trackClick(ScreenEvent.ApplyNewHosts.ApplyNewHostsOption.ApplyNewHostsNo)
        finish()
    }

    private fun onCancelClicked() {
        defaultDialogAnalytics.trackClick(ScreenEvent.ApplyNewHosts.ApplyNewHostsOption.ApplyNewHostsYes)
        processHosts()
    }

    private fun processHosts(isSilent: Boolean = false) {
        val uri = intent.data ?: return
        launch {
            uri.getQueryParameter("hosts")?.let { queryParamHosts ->
                val hosts = queryParamHosts.split(",").toSet()
                updateHosts.updateHosts(hosts)
            }

            if (!isSilent) {
                viewModel.resetData()
                restartApp()
            }

            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.data?.let { uri ->
            if (uri.queryParameterNames.contains("silent")) {
                processHosts(true)

                return
            }

            val isUserAuthorized = isUserAuthorizedUseCase()

            if (isUserAuthorized) {
                defaultDialog { buildDialog() }.also {
                    defaultDialogAnalytics.trackShow(ScreenEvent.ApplyNewHosts)
                    showDialog(it)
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

            runCatching {
                context.startActivity(intent)
            }
        }
    }
}
