/*
 * Combines a title and message with the inherited button and content settings into one
 * DialogContent.Default.
 */
package app.dialog2

import dialog.DialogContent

data class DefaultDialogBuilder(
    var title: String = "",
    var message: String = ""
) : DialogBuilder() {

    fun build(): DialogContent.Default = DialogContent.Default(title, message, buttons.build(), content.build())
}
