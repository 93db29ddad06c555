/*
 * Contract for receiving a dialog's cancel, dismiss and confirm events. The dialog may be null.
 */
package com.priravik.priravik.utils

import android.content.DialogInterface

interface DialogCallback {

    fun onCancel(dialog: DialogInterface?)

    fun onDismiss(dialog: DialogInterface?)

    fun onConfirm(dialog: DialogInterface?)
}
