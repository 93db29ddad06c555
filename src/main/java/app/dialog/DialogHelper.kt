/*
 * Builds alert dialogs as DialogFragments through the alertDialog builder, in a two-button form
 * and a one-button form. Each public Context extension passes its message and callbacks to a
 * private configure function. That function sets the message, registers onCancel on the content
 * options through setOnCancel, and then adds buttons whose labels are read from StringRes. Any
 * callback left unset defaults to a function that does nothing.
 */
package app.dialog

import android.content.Context
import androidx.fragment.app.DialogFragment
import app.dialog2.DefaultDialogBuilder
import app.dialog2.DialogButtonsBuilder
import app.dialog2.DialogOptions
import app.dialog2.alertDialog
import res.StringRes

private fun defaultPositiveAction() {
    // Default behavior - do nothing
}

private fun defaultCancelAction() {
    // Default behavior - do nothing
}

/**
 * Sets up the one-button form used by createConfirmDialog. The single button carries the
 * positiveButton label and runs onPositive, and onCancel goes to the content options.
 */
private fun configureSingleDialog(
    message: String,
    onCancel: () -> Unit,
    context: Context,
    onPositive: () -> Unit,
    defaultDialog: DefaultDialogBuilder
) {
    defaultDialog.message = message
    defaultDialog.configureContent {
        configureSingleDialogOptions(onCancel, this)
    }
    defaultDialog.configureButtons {
        addCloseButton(context, onPositive, this)
    }
}

private fun configureSingleDialogOptions(onCancel: () -> Unit, options: DialogOptions) {
    options.setOnCancel(onCancel)
}

private fun addCloseButton(
    context: Context,
    onPositive: () -> Unit,
    buttons: DialogButtonsBuilder
) {
    val text = context.getString(StringRes.positiveButton)
    buttons.addButton(text) { invokeCallback(onPositive) }
}

private fun invokeCallback(function: () -> Unit) {
    function()
}

/**
 * Builds the two-button form. The receiver Context resolves the button labels and is also passed
 * on as the context argument.
 */
fun Context.createMessageDialog(
    message: String,
    onPositive: () -> Unit = { defaultOnPositive() },
    onNegative: () -> Unit = { defaultOnNegative() },
    onCancel: () -> Unit = { defaultOnCancel() },
): DialogFragment {
    return alertDialog {
        configureTwoButtonDialog(message, onCancel, this@createMessageDialog, onNegative, onPositive, this)
    }
}

private fun defaultOnPositive() {
    // Default behavior - do nothing
}

private fun defaultOnNegative() {
    // Default behavior - do nothing
}

private fun defaultOnCancel() {
    // Default behavior - do nothing
}

private fun configureTwoButtonDialog(
    message: String,
    onCancel: () -> Unit,
    context: Context,
    onNegative: () -> Unit,
    onPositive: () -> Unit,
    defaultDialog: DefaultDialogBuilder
) {
    defaultDialog.message = message
    
    defaultDialog.configureContent {
        configureTwoButtonOptions(onCancel, this)
    }
    
    defaultDialog.configureButtons {
        addTwoButtons(context, onNegative, onPositive, this)
    }
}

private fun configureTwoButtonOptions(
    onCancel: () -> Unit,
    options: DialogOptions
) {
    options.setOnCancel(onCancel)
}

/**
 * The default button is labelled with StringRes.negativeButton and runs onNegative. The second
 * button is labelled with StringRes.positiveButton and runs onPositive. addDefaultButton is called
 * first, so the builder gets the default button before the plain one.
 */
private fun addTwoButtons(
    context: Context,
    onNegative: () -> Unit,
    onPositive: () -> Unit,
    buttons: DialogButtonsBuilder
) {
    val yes = context.getString(StringRes.negativeButton)
    buttons.addDefaultButton(yes) {
        invokePositive(onNegative)
    }
    
    val cancel = context.getString(StringRes.positiveButton)
    buttons.addButton(cancel) {
        invokeNegative(onPositive)
    }
}

/**
 * Calls the given function directly; invokePositive and invokeNegative have identical bodies.
 */
private fun invokePositive(function: () -> Unit) {
    function()
}

private fun invokeNegative(function: () -> Unit) {
    function()
}

/**
 * Single-button counterpart of createMessageDialog, with no negative callback.
 */
fun Context.createConfirmDialog(
    message: String,
    onPositive: () -> Unit = { defaultPositiveAction() },
    onCancel: () -> Unit = { defaultCancelAction() }
): DialogFragment = alertDialog {
    configureSingleDialog(message, onCancel, this@createConfirmDialog, onPositive, this)
}
