package dialog

/**
 * Button holds a lambda, so two equal-looking Buttons are equal only if they share the same
 * onClick instance.
 */
data class AlertDialogButtons(
	val style: ButtonLayout, // The layout of the buttons when displayed in the client's UI.
	val buttons: List<AlertButton>
) {
	/**
	 * Represents a button to be displayed in an alert dialog.
	 *
	 * @property code The unique code that determines which action to take.
	 * @property text The text to be displayed on the button.
	 * @property dismissOnClick If true, the dialog closes when the button is clicked.
	 * @property style The visual style of the button (Accent, Outlined or Normal).
	 */
	data class AlertButton(
		val code: String, // The unique code that determines which action to take.
		val text: String, // The text to be displayed on the button.
		val dismissOnClick: Boolean, // If true, the dialog closes when the button is clicked.
		val style: ButtonStyle, // The visual style of the button (Accent, Outlined or Normal).
		val onClick: suspend () -> Unit,
	) {
		/** The style of the button to be displayed in the client's UI. */
		sealed interface ButtonStyle {
			/**
			 * toString gives the style name, so renaming the object leaves that text unchanged.
			 */
			data object AccentStyle : ButtonStyle {
				override fun toString(): String = "Accent"
			}

			data object OutlinedStyle : ButtonStyle {
				override fun toString(): String = "Outlined"
			}

			data object NormalStyle : ButtonStyle {
				override fun toString(): String = "Normal"
			}
		}
	}

	sealed interface ButtonLayout {
		/**
		 * Layout names come from toString, not from the object names.
		 */
		data object GridLayout : ButtonLayout {
			override fun toString(): String = "Grid"
		}

		data object HorizontalLayout : ButtonLayout {
			override fun toString(): String = "Horizontal"
		}
	}
}
