/*
 * Stores a TrackOrder as a TripDetailsEntity that holds its orderId as a string plus its Gson
 * JSON, and restores it. Null input or a serialization error gives a default entity, while missing
 * or bad JSON restores as null.
 */
package com.priravik.priravik.data.room

import app.entity.TripDetailsEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.TrackOrder

object TrackOrderConverter {
    fun wrapTrackOrder(trackOrder: TrackOrder?): TripDetailsEntity {
        return runCatching {
            if(trackOrder!=null) {
                // A null orderId is stored as an empty string.
                TripDetailsEntity(orderId = trackOrder.orderId?.toString() ?: "", tripDetailsJson = Gson().toJson(trackOrder))
            } else{
                TripDetailsEntity()
            }
        }.getOrElse {
             TripDetailsEntity()
        }
    }

    fun unwrapTrackOrder(wrapper: TripDetailsEntity?, gson: Gson = Gson()): TrackOrder? {
        wrapper ?: return null
        val json = wrapper.tripDetailsJson
        if(json.isNullOrEmpty()) {
            return null
        }
        return runCatching {
            gson.fromJson<TrackOrder>(json, object : TypeToken<TrackOrder>() {}.type)
        }.getOrNull()
    }
}
