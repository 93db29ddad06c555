package app.entity

/** A saved favourite (template) kept as JSON under its template id. */
data class Favorite(
    val templateId: String = "",
    val json: String? = null,
)
