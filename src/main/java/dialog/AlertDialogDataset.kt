/*
 * Extension helpers that read the options and buttons from any DialogContent variant, and return a
 * copy in which matching buttons also run an extra action after their own click handler.
 */
package dialog

fun DialogContent.getOptions(): AlertDialogOptions =
	when (this) {
		is DialogContent.Default -> this.options
		is DialogContent.WithHeaderBackground -> this.options
		is DialogContent.WithHeaderIcon -> this.options
		is DialogContent.WithHeaderImage -> this.options
		is DialogContent.WithHtmlContent -> this.options
		is DialogContent.WithHtmlUrl -> this.options
	}

fun DialogContent.getButtons(): AlertDialogButtons =
	when (this) {
		is DialogContent.Default -> this.buttons
		is DialogContent.WithHeaderBackground -> this.buttons
		is DialogContent.WithHeaderIcon -> this.buttons
		is DialogContent.WithHeaderImage -> this.buttons
		is DialogContent.WithHtmlContent -> this.buttons
		is DialogContent.WithHtmlUrl -> this.buttons
	}

/**
 * Codes match regardless of case; if no button matches, the result is an equal copy with the same
 * buttons.
 */
fun DialogContent.addButtonAction(code: String, action: suspend () -> Unit): DialogContent {
	val dialogButtons = this.getButtons()
	val buttons = dialogButtons.buttons.map { button ->
		if (button.code.equals(code, ignoreCase = true)) {
			// The new handler calls the old one first, so wrapping the same code twice runs both
			// actions in the order they were added.
			button.copy(
				onClick = {
					button.onClick()
					action()
				}
			)
		} else {
			button
		}
	}
	val newButtons = dialogButtons.copy(buttons = buttons)
	// Each variant keeps its other fields; only its buttons are replaced.
	return when (this) {
		is DialogContent.Default -> this.copy(buttons = newButtons)
		is DialogContent.WithHeaderBackground -> this.copy(buttons = newButtons)
		is DialogContent.WithHeaderIcon -> this.copy(buttons = newButtons)
		is DialogContent.WithHeaderImage -> this.copy(buttons = newButtons)
		is DialogContent.WithHtmlContent -> this.copy(buttons = newButtons)
		is DialogContent.WithHtmlUrl -> this.copy(buttons = newButtons)
	}
}
