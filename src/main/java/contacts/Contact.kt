package contacts

/** Whom the rider can contact about a trip (driver, support ...) and the ways to reach them. */
data class Contact(
    val type: String,
    val title: String,
    val items: List<ContactItem>,
)
