package contacts

/** One way to reach a contact: a call or a message, with its number, texts and the SMS to send. */
data class ContactItem(
    val type: String,
    val title: String,
    val phone: String,
    val description: String,
    val confirmation: String,
    val sms: String,
)
