/*
 * Ticket record held as immutable data, with a closed flag derived from its status.
 */
package app.ticket3

data class Ticket(
    val id: Long,
    val baseId: Int,
    val status: String,
    val date: String,
    val baseIdTarget: Int,
    val groupIdTarget: Int,
    val phone: String,
    val noteTypeId: Int,
    val noteType: String,
    val text: String,
    val answers: String,
    val newMessagesExist: Int,
) {
    companion object
    /**
     * Set once when the object is built; only the exact text CLOSED counts as closed.
     */
    val isClosed = status == "CLOSED"
}
