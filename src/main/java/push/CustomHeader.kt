/*
 * Holds a push header's image, icon, colour and text.
 */
package push

data class CustomHeader(
    val imgUrl: String?,
    val icoUrl: String?,
    val bgColor: String?,
    val text: String?,
) {
    companion object {
        internal fun empty(): CustomHeader = CustomHeader(
            imgUrl = "",
            icoUrl = "",
            bgColor = "",
            text = "",
        )
    }
}


/**
 * True only when all four fields are empty strings, so nulls make it false.
 */
internal fun CustomHeader.isEmpty(): Boolean = this == CustomHeader.empty()
