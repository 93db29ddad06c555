package app.room.entity

/** A row of `archive_order_date`: when the trip archive of a base was last loaded. */
data class ArchiveOrderEntity(
    val baseId: Int,
    val timestamp: Long?,
)
