/*
 * DialogCallback base that ignores cancel and leaves dismiss and confirm to subclasses.
 */
package com.priravik.priravik.utils

import android.content.DialogInterface

abstract class DialogCallbackAdapter : DialogCallback {

    override fun onCancel(dialog: DialogInterface?) {
        // do nothing
    }
}
