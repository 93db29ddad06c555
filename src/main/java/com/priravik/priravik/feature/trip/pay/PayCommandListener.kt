package com.priravik.priravik.feature.trip.pay

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import app.ride.model.PayCommand
import app.ride.model.PayCommand.PayCommandType

/**
 * What a command of [Pay2DriverPanel] does, for any screen that opens the panel for an order (the trip, a debt):
 * an SMS command opens the messages app to the bank's number with the command as its text, a USSD one the
 * dialler with the command, "copy phone" copies the bank's number; "paid" is [onPaid] (the host tells the server).
 */
internal class PayCommandListener(private val activity: Activity, private val onPaid: () -> Unit) : Pay2DriverPanel.OnCommandSelectedListener {

    override fun onCommandSelected(payCommand: PayCommand) {
        when (payCommand.type) {
            PayCommandType.SMS_TYPE -> start(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:${payCommand.bankPhone.orEmpty()}"))
                .putExtra("sms_body", payCommand.command))
            PayCommandType.USSD_TYPE -> start(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(payCommand.command.orEmpty()))))
            PayCommandType.COPY_PHONE_TYPE -> activity.getSystemService(ClipboardManager::class.java)
                ?.setPrimaryClip(ClipData.newPlainText(payCommand.text, payCommand.bankPhone))
            PayCommandType.PAID_TYPE -> onPaid()
            null -> Unit
        }
    }

    private fun start(intent: Intent) {
        runCatching { activity.startActivity(intent) }
    }
}
