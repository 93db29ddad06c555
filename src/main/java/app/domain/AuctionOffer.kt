package app.domain

/** An auction offer for a trip, with the time (s, server clock) it was received. */
data class AuctionOffer(
    val id: String,
    val type: String?,
    val text: String,
    val img: String,
    val sound: String,
    val expireDate: Long,
    val tripId: Long,
    val shouldOpenApp: Boolean,
    val receiveTime: Long = 0L,
)
