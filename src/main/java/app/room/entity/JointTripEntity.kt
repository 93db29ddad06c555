package app.room.entity

/** A row of `joint_trips`: a shared intercity trip kept as JSON. */
data class JointTripEntity(
    val id: String,
    val createTimestamp: Long?,
    val tripJson: String?,
)
