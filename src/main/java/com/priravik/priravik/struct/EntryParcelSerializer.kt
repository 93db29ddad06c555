/*
 * Writes and reads a KeyValueDto in a Parcel as two strings, key first and then value.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import dto.KeyValueDto

object EntryParcelSerializer {

    fun readFromParcel(dest: Parcel): KeyValueDto = dest.run {
        KeyValueDto(readString(), readString())
    }

    /**
     * This is an extension function, so callers must have the object's members in scope to use it.
     */
    fun KeyValueDto.writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(key)
            writeString(value)
        }
    }
}
