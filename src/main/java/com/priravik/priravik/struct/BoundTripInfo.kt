/*
 * Holds a trip's id, status, route, date and two driver-contact permission flags as read-only
 * nullable values, compared and hashed by all six fields together.
 */
package com.priravik.priravik.struct

class BoundTripInfo(
    val id: Long? = null,
    val status: CharSequence? = null,
    val route: CharSequence? = null,
    val date: CharSequence? = null,
    val allowChatToDriver: Boolean? = null,
    val allowCallToDriver: Boolean? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BoundTripInfo) return false

        if (id != other.id) return false
        if (status != other.status) return false
        // CharSequence fields compare with the implementation's own equals, so a String and a
        // StringBuilder holding the same text are not equal.
        if (route != other.route) return false
        if (date != other.date) return false
        if (allowChatToDriver != other.allowChatToDriver) return false
        if (allowCallToDriver != other.allowCallToDriver) return false

        return true
    }

    override fun hashCode(): Int {
        // Calling hashCode on a nullable receiver uses Kotlin's Any?.hashCode(), which gives 0 for
        // null, so an all-null instance hashes to 0.
        var result = id.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + route.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + allowChatToDriver.hashCode()
        result = 31 * result + allowCallToDriver.hashCode()
        return result
    }

    override fun toString(): String {
        return "BoundTripInfo(id=$id, status=$status, route=$route, date=$date, allowChatToDriver=$allowChatToDriver, allowCallToDriver=$allowCallToDriver)"
    }
}
