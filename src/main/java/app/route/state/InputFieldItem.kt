/*
 * Read-only record of an input field's code, three flags, hint, value and error text.
 */
package app.route.state

data class InputFieldItem(
    val type: RequiredProfileField.FieldCode,
    val isImportant: Boolean,
    val isEditable: Boolean,
    val wasEdited: Boolean,
    val hint: String,
    val value: String,
    val errorText: String
)
