/*
 * Holds HTML content with its source; isEmpty is true only when both are empty strings, not null.
 */
package push

data class HtmlContent(
    val content: String?,
    val source: String?,
) {
    companion object {
        internal fun empty(): HtmlContent = HtmlContent(
            content = "",
            source = ""
        )
    }
}


internal fun HtmlContent.isEmpty(): Boolean = this == HtmlContent.empty()
