/*
 * Holds a user's phone, auth key, call centre and city, parcelled by the Parcelize plugin, and
 * builds request parameters from them.
 */
package com.priravik.priravik.struct

import android.os.Parcelable
import androidx.collection.ArrayMap
import kotlinx.parcelize.Parcelize

@Parcelize
data class User(
        var phone: String? = "",
        var authKey: String? = "",
        var callCentre: String? = "",
        var location: City? = null
) : Parcelable {

    /**
     * A city id of zero or below counts as no city, so id 0 gives null.
     */
    val cityId: String? get() = location?.id?.takeIf { it > 0 }?.toString()


    /**
     * Blank or null values are left out, so a user with only a phone yields a one-entry map.
     */
    fun toParams(): Map<String, String> {
        val map = ArrayMap<String, String>()
        phone?.takeIf { it.isNotBlank() }?.let { map["phone"] = it }

        authKey?.takeIf { it.isNotBlank() }?.let { map["authKey"] = it }

        cityId?.let { map["city"] = it }

        return map

    }
}
