/*
 * Holds a push token with its source and newness flag, all optional.
 */
package app.model2

data class PushTokenDto(
    val token: String? = null,
    val source: String? = null,
    val isNew: Boolean? = null,
)
