/*
 * Values a snackbar is shown from; a blank button text means no action button.
 */
package app.snackbar

data class SnackDataset(
    val message: String,
    val duration: Int,
    val button: Button,
    val onDismissed: suspend (Int) -> Unit
) {

    data class Button(
        val text: String,
        val onClick: suspend () -> Unit
    )

}
