/*
 * Abstract base for trip entries: Gson fills rawType from Type, type falls back to
 * TripType.UNKNOWN when absent, and subclasses supply times, distance and flags.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

abstract class TypedTripItem(@SerializedName("Type") private val rawType: TripType?) {
    val type: TripType
        get() = rawType ?: TripType.UNKNOWN

    abstract val startTime: Long
    abstract val endTime  : Long
    abstract val description: String?
    abstract val distance : Long
    abstract val isActive: Boolean
    abstract val isCancelable: Boolean
    abstract fun setComment2(value: String?)
}
