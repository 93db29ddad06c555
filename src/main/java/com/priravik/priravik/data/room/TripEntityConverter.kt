/*
 * Converts ShortJointTrip objects to JointTrip rows that hold their Gson JSON, and converts them
 * back. Wrapping never throws: failures are logged and yield a default row or an empty list.
 * Unwrapping drops rows whose JSON is missing or cannot be parsed, so the returned list can be
 * shorter than the input.
 */
package com.priravik.priravik.data.room

import app.entity.JointTrip
import app.logging3.logSevereError
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.ShortJointTrip

object TripEntityConverter {
    fun wrapTrips(trips: List<ShortJointTrip?>?): List<JointTrip> {
        return runCatching {
            buildList {
                trips?.forEach {
                    // A null element is not skipped; wrapTrip turns it into a default JointTrip,
                    // so the output has one row per input element.
                    add(wrapTrip(it))
                }
            }
        }
        .getOrElse {
            logSevereError(this, it)
            ArrayList<JointTrip>()
        }
    }

    fun wrapTrip(trip: ShortJointTrip?): JointTrip {
        return runCatching {
            trip?.let {
                // The row's orderId is filled from endTime as text, and orderUID takes startTime
                // as it is.
                JointTrip(orderId = it.endTime.toString(), orderUID = it.startTime, json = Gson().toJson(it))
            } ?: JointTrip()
        }
            .getOrElse {
                logSevereError(this, it)
                JointTrip()
            }
    }

    fun unwrapTrip(entity: JointTrip?, gson: Gson): ShortJointTrip? {
        entity ?: return null
        val json = entity.json
        if(json.isNullOrEmpty()) {
            return null
        }
        return runCatching {
            gson.fromJson<ShortJointTrip>(json, object : TypeToken<ShortJointTrip>() {}.type)
        }.getOrNull()
    }

    fun unwrapTrips(entities: List<JointTrip>?, gson: Gson): List<ShortJointTrip> {
        entities ?: return emptyList()
        return buildList {
            entities.forEach {
                unwrapTrip(it, gson)?.let { trip -> add(trip) }
            }
        }
    }
}
