/*
 * Holds mutable button settings with defaults, so a block can set only some of them before build
 * turns them into an AlertButton.
 */
package app.dialog2

import dialog.AlertDialogButtons.AlertButton

class ButtonBuilder(
    var code: String = "",
    var text: String = "",
    var dismissOnClick: Boolean = true,
    var style: AlertButton.ButtonStyle = AlertButton.ButtonStyle.NormalStyle,
    var onClick: () -> Unit = { }
) {
    fun build() = AlertButton(code, text, dismissOnClick, style, onClick)
}
