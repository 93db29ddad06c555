package com.priravik.tools

import android.app.Dialog
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.widget.TextView

object DialogExtension {

    /**
     * Makes web addresses, e-mails and phone numbers in the dialog's message clickable; a dialog
     * without a message view is left as it is.
     */
    @JvmStatic
    fun tryToLinkify(dialog: Dialog?) {
        val message = dialog?.findViewById<TextView>(android.R.id.message) ?: return
        if (Linkify.addLinks(message, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS)) {
            message.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
