package app.dialog2

import dialog.Dialog2

/**
 * Collects the settings of a one-field edit sheet; build() gives the dataset the sheet shows.
 * A maxLength of Int.MAX_VALUE and maxLines of 0 leave the field unlimited.
 */
class EditTextDialogBuilder {
    var message: String = ""
    var description: String = ""
    var button: String = ""
    var hint: String = ""
    var initialValue: String = ""
    var initialErrorText: String = ""
    var inputType: Int = 0
    var inputChecks: List<Dialog2.EditTextDialog.InputCheck> = emptyList()
    var maxLines: Int = 0
    private var onSave: (String) -> Unit = {}
    private var onDismiss: suspend () -> Unit = {}

    fun onSave(block: (String) -> Unit) {
        onSave = block
    }

    fun onDismiss(block: suspend () -> Unit) {
        onDismiss = block
    }

    fun build(): Dialog2.EditTextDialog = Dialog2.EditTextDialog(
        message = message,
        description = description,
        button = button,
        cancelable = true,
        hint = hint,
        initialValue = initialValue,
        initialErrorText = initialErrorText,
        inputType = inputType,
        inputChecks = inputChecks,
        inputMasks = emptyList(),
        maxLines = maxLines,
        maxLength = Int.MAX_VALUE,
        onSave = onSave,
        onClick = {},
        onShow = {},
        onCancel = {},
        onDismiss = onDismiss,
    )
}
