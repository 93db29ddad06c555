/*
 * Models resolved content as empty, a resource string or remote text, and each filled variant
 * keeps its originating reference privately.
 */
package content.source

sealed interface ContentValue {

    data object Empty : ContentValue

    @ConsistentCopyVisibility
    data class Resource internal constructor(
        private val request: ContentRef,
        val value: String
    ) : ContentValue

    @ConsistentCopyVisibility
    data class Remote internal constructor(
        private val request: ContentRef,
        val value: CharSequence
    ) : ContentValue
}
