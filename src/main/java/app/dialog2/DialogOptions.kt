package app.dialog2

import dialog.AlertDialogOptions

/**
 * Collects the options of a dialog being built: a dialog is cancellable and does nothing on cancel
 * unless told otherwise.
 */
class DialogOptions {
    private var cancellable: Boolean = true
    private var onCancel: suspend () -> Unit = { }

    fun setCancelable(cancelable: Boolean) {
        cancellable = cancelable
    }

    fun setOnCancel(onCancel: () -> Unit) {
        this.onCancel = { onCancel() }
    }

    fun build(): AlertDialogOptions = AlertDialogOptions(cancellable, onCancel)
}
