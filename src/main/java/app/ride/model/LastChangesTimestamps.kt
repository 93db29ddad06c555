/*
 * Gson maps the optional ArchiveOrders JSON field to a nullable Long.
 */
package app.ride.model

import com.google.gson.annotations.SerializedName

data class LastChangesTimestamps(
    @SerializedName("ArchiveOrders")
    val archiveOrders: Long? = null
)
