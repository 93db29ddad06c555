package contacts

/** One way to reach a contact: a call or a message, with its number, texts and the SMS to send. */
data class ContactItem(
    val type: String,
    val title: String,
    val phone: String,
    val description: String,
    val confirmation: String,
    val sms: String,
    /** The link the method opens (a deep link or page); empty when it has none. */
    val link: String = "",
    /** The ticket type the method opens a new ticket of, if it does. */
    val ticketTypeId: String? = null,
) {
    val hasTicketType: Boolean get() = ticketTypeId != null
}
