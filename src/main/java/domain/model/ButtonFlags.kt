package domain.model

/** The warning the price calculation may carry: its button label and the details it opens. */
data class ButtonFlags(
    val buttonName: String,
    val detailsHeader: String,
    val detailsContent: String,
) {
    /** No button is shown for a warning without a label. */
    val isHidden: Boolean get() = buttonName.isEmpty()

    companion object {
        /** No warning: every text empty. */
        fun default() = ButtonFlags(buttonName = "", detailsHeader = "", detailsContent = "")
    }
}
