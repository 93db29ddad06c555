package app.room.entity

/** A row of `identity_status`; id 0 lets the database assign the next id. */
data class IdentityStatusEntity(
    val id: Long = 0,
    val idPhone: String?,
    val mcc: String?,
    val code: String?,
    val isCompleted: Boolean?,
)
