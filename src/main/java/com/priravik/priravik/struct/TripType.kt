/*
 * Trip kinds, each with an int value, where UNKNOWN uses -1.
 */
package com.priravik.priravik.struct

enum class TripType constructor(val value: Int) {
    UNKNOWN(-1),
    COMMON_TRIP(0),
    SHORT_JOINT_TRIP(1)
}
