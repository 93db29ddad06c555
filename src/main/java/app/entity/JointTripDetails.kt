package app.entity

/** The stored details of a shared intercity trip, as JSON. */
data class JointTripDetails(
    val tripId: String = "",
    val json: String? = null,
)
