/*
 * Collects ButtonBuilder entries in the order they are added and turns them into
 * AlertDialogButtons with the chosen layout, which defaults to horizontal. Each add method appends
 * one entry and never replaces or removes an earlier one.
 */
package app.dialog2

import dialog.AlertDialogButtons
import dialog.AlertDialogButtons.AlertButton.ButtonStyle.AccentStyle
import dialog.AlertDialogButtons.AlertButton.ButtonStyle.NormalStyle
import dialog.AlertDialogButtons.ButtonLayout
import dialog.AlertDialogButtons.ButtonLayout.HorizontalLayout

data class DialogButtonsBuilder(
    var style: ButtonLayout = HorizontalLayout,
    private var buttons: MutableList<ButtonBuilder> = mutableListOf()
) {

    /**
     * Adds a button with AccentStyle and an empty code; addDefaultButton differs only in using
     * NormalStyle.
     */
    fun addButton(
        text: String,
        dismissOnClick: Boolean = true,
        onClick: () -> Unit = { }
    ) {
        ButtonBuilder(
            text = text,
            dismissOnClick = dismissOnClick,
            style = AccentStyle,
            onClick = onClick
        ).let(buttons::add)
    }

    /**
     * Starts from the ButtonBuilder defaults, so an empty block still adds a button with empty
     * text and NormalStyle.
     */
    fun configureButton(block: ButtonBuilder.() -> Unit) {
        ButtonBuilder().apply(block).let(buttons::add)
    }

    fun addDefaultButton(
        text: String,
        dismissOnClick: Boolean = true,
        onClick: () -> Unit = { }
    ) {
        ButtonBuilder(
            text = text,
            dismissOnClick = dismissOnClick,
            style = NormalStyle,
            onClick = onClick
        ).let(buttons::add)
    }

    /**
     * Builds each collected entry in list order; with none added, the button list is empty.
     */
    fun build(): AlertDialogButtons = AlertDialogButtons(
        style,
        buttons.map { it.build() }
    )
}
