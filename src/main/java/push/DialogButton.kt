/*
 * Describes a dialog button; any outside value except 1, null included, means inside.
 */
package push

data class DialogButton(
    val key: String? = null,
    val value: String? = null,
    val type: Int? = null,
    val url: String? = null,
    val outside: Int? = null,
) {
    val isInside: Boolean
        get() = outside == null || outside != 1
}
