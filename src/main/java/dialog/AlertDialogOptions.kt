/*
 * Holds whether a dialog is cancellable and its suspending cancel handler.
 */
package dialog

data class AlertDialogOptions(
	val cancellable: Boolean,
	val onCancel: suspend () -> Unit
)
