/*
 * Pairs a nullable image URL with an integer resource id and gives value equality, hashing and
 * text form over both, so two instances with the same URL and id compare equal.
 */
package com.priravik.priravik.struct

class PictureUrlOrResource(val url: String?, val resourceId: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PictureUrlOrResource) return false

        if (url != other.url) return false
        if (resourceId != other.resourceId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = url?.hashCode() ?: 0
        result = 31 * result + resourceId.hashCode()
        return result
    }

    override fun toString(): String {
        return "PictureUrlOrResource(url=$url, resourceId=$resourceId)"
    }
}
