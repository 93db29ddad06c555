/*
 * Stateless helpers that filter, count and look up rides in nullable lists. A null list gives 0,
 * an empty list or null, and null entries are always skipped.
 */
package app.ride

import app.ride.model.OrderStatus
import com.priravik.priravik.struct.TypedTripItem

object RideFilters {

    /**
     * Counts only non-null entries whose isActive is false.
     */
    fun countActiveRides(rides: List<TypedTripItem>?): Int {
        var count = 0
        rides?.forEach {
            if (it != null && !it.isActive) {
                count++
            }
        }
        return count
    }

    /**
     * Keeps non-null rides with isActive false and drops drafts, meaning rides with a non-empty
     * dateExString and status ENTERED or DRIVER_SET_PRE. Each remaining ride is added as
     * ride.clone().
     */
    fun copyRidesSkippingDrafts(rides: List<OrderStatus?>?): List<OrderStatus> {
        val out = ArrayList<OrderStatus>()
        rides?.forEach { ride ->
            if (ride == null || ride.isActive) return@forEach
            val date = ride.dateExString
            val isDraft = !date.isNullOrEmpty() &&
                ("ENTERED" == ride.statusCode ||
                    "DRIVER_SET_PRE" == ride.statusCode)
            if (isDraft) return@forEach
            out.add(ride.clone())
        }
        return out
    }

    fun filterByStatus(
        statusList: List<OrderStatus>?,
        statusCodes: Array<String>?,
        excludeCodes: Boolean,
    ): List<OrderStatus> {
        val out = ArrayList<OrderStatus>()
        statusList?.forEach { ride ->
            if (ride == null) return@forEach
            // When statusCodes is null, inList is always false, so exclude mode keeps every ride
            // and include mode keeps none.
            val inList = statusCodes?.contains(ride.statusCode) ?: false
            if (excludeCodes) {
                if (!inList) out.add(ride)
            } else {
                if (inList) out.add(ride)
            }
        }
        return out
    }

    fun filterActiveRides(rides: List<OrderStatus?>?): List<OrderStatus> {
        val out = ArrayList<OrderStatus>()
        rides?.forEach { if (it != null && !it.isActive) out.add(it) }
        return out
    }

    /**
     * Returns the first ride whose endTime equals rideId, or null when nothing matches.
     */
    fun findRideById(rides: List<OrderStatus>?, rideId: Long): OrderStatus? {
        rides?.forEach {
            if (it != null && it.endTime == rideId) {
                return it
            }
        }
        return null
    }
}
