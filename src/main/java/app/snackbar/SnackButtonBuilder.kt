/*
 * Holds a button label and click handler until toButton copies them into SnackDataset.Button.
 */
package app.snackbar

data class SnackButtonBuilder(
    private var text: String = "",
    private var onClick: suspend () -> Unit = {},
) {

    fun toButton(): SnackDataset.Button = SnackDataset.Button(
        text = text,
        onClick = onClick
    )

}
