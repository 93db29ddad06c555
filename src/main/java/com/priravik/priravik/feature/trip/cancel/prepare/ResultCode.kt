package com.priravik.priravik.feature.trip.cancel.prepare

/** How the prepare-cancel panel closes; NONE: with no choice made (the trip left DRIVER_SET); CANCEL: go on to the cancel. */
enum class ResultCode {
    NONE,
    CANCEL
}
