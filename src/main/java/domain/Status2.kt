package domain

/** What the cancel screen shows: a header (image, title, description, button) and the reasons to pick. */
data class Status2(
    val imageUrl: String?,
    val title: String?,
    val description: String?,
    val nameButton: String?,
    val types: List<CancelReasonItem>,
) {
    /** One reason: the code sent back when it is picked, and its text. */
    data class CancelReasonItem(val key: String?, val value: String?)
}
