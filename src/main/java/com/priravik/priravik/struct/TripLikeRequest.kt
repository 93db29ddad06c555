package com.priravik.priravik.struct

import qa.c_2

class TripLikeRequest(tripId: Long, like: Boolean, keys: Set<String>?, comment: String?) {
    @c_2("id")
    private var tripId: Long? = null

    @c_2("keys")
    private var keys: String? = null

    @c_2("like")
    private var like: String? = null

    @c_2("comment")
    private var comment: String? = null

    init {
        this.tripId = tripId
        this.like = if (like) "1" else "0"
        // Keys are joined with ", " into one string, and a null or empty set both become "".
        this.keys = keys?.joinToString() ?: ""
        this.comment = comment
    }
}
