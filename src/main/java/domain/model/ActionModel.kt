package domain.model

/** One line of a price breakdown: what it is, a note, and its amount as the server formats it. */
data class ActionModel(
    val title: String,
    val subtitle: String,
    val value: String,
)
