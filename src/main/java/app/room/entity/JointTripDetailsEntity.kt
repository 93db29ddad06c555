package app.room.entity

/** A row of `joint_trip_details`: the details of a shared intercity trip kept as JSON. */
data class JointTripDetailsEntity(
    val id: String,
    val tripDetailsJson: String?,
)
