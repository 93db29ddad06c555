/*
 * Stores a JointTripInfo in a JointTripDetails row keyed by its id as a string and carrying its
 * Gson JSON, and parses it back. A null trip gives a default JointTripDetails, and so does a
 * serialization failure, which is also logged.
 */
package com.priravik.priravik.data.room

import app.entity.JointTripDetails
import app.logging3.logSevereError
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.JointTripInfo

object TripConverter {
    fun wrapTrip(trip: JointTripInfo?): JointTripDetails {
        return runCatching {
            if(trip!=null){
                // A null id is stored as "-1".
                JointTripDetails(tripId = (trip.getId() ?: -1).toString(), json = Gson().toJson(trip))
            } else{
               JointTripDetails()
            }
        }
            .getOrElse {
                logSevereError(this, it)
                JointTripDetails()
            }
    }

    fun unwrapTrip(wrapper: JointTripDetails?, gson: Gson = Gson()): JointTripInfo? {
        wrapper ?: return null
        val json = wrapper.json
        if(json.isNullOrEmpty()) {
            return null
        }
        return runCatching {
            gson.fromJson<JointTripInfo>(json, object : TypeToken<JointTripInfo>() {}.type)
        }.getOrNull()
    }
}
