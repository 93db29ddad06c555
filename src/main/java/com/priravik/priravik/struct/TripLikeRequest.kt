/*
 * Builds a trip rating request for Gson, storing the like flag as "1" or "0" text and the key set
 * as one joined string.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

class TripLikeRequest(tripId: Long, like: Boolean, keys: Set<String>?, comment: String?) {
    @SerializedName("id")
    private var tripId: Long? = null

    @SerializedName("keys")
    private var keys: String? = null

    @SerializedName("like")
    private var like: String? = null

    @SerializedName("comment")
    private var comment: String? = null

    init {
        this.tripId = tripId
        this.like = if (like) "1" else "0"
        // joinToString separates items with ", ", so {a, b} becomes "a, b". A null set becomes an
        // empty string, not null.
        this.keys = keys?.joinToString() ?: ""
        this.comment = comment
    }
}
