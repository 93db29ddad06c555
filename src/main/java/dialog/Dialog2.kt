/*
 * Describes two dialog kinds as immutable data: a plain dialog with image, title, message and
 * button, and a text-entry dialog with hint, initial value and error text, input checks, masks and
 * length limits. Each carries suspend callbacks for click, show, cancel and dismiss, and the text
 * dialog also hands the entered string to onSave.
 */
package dialog

/**
 * Sealed, so a when over it covers both kinds without an else branch.
 */
sealed interface Dialog2 {

    data class DefaultDialog(
        val imageUrl: String,
        val title: String,
        val message: String,
        val button: String,
        val onClick: suspend () -> Unit,
        val onShow: suspend () -> Unit,
        val onCancel: suspend () -> Unit,
        val onDismiss: suspend () -> Unit,
    ) : Dialog2

    data class EditTextDialog(
        val message: String,
        val description: String,
        val button: String,
        val cancelable: Boolean,
        val hint: String,
        val initialValue: String,
        val initialErrorText: String,
        val inputType: Int,
        val inputChecks: List<InputCheck>,
        val inputMasks: List<String>,
        val maxLines: Int,
        val maxLength: Int,
        val onSave: (String) -> Unit,
        val onClick: suspend () -> Unit,
        val onShow: suspend () -> Unit,
        val onCancel: suspend () -> Unit,
        val onDismiss: suspend () -> Unit,

        ) : Dialog2 {

        enum class InputCheck {

            NOT_EMPTY,
            VALID_EMAIL
        }

    }

}
