/*
 * A label with an id-keyed variant and a link-keyed variant. Each variant overrides getLabel to
 * return its own label property.
 */
package app.chat5

sealed class Label (
    private val label: String
) {
    open fun getLabel() = label

    data class DefaultLabel (
        val id: String,
        private val label: String
    ): Label(label) {
        override fun getLabel(): String {
            return label
        }
    }

    data class LinkLabel (
        val link: String,
        private val label: String
    ): Label(label) {
        override fun getLabel(): String {
            return label
        }
    }
}
