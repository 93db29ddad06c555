/*
 * Carries splash screen settings, a logo URL, a transition mode code and a delay, read from JSON
 * by Gson and parcelled between components. The raw mode stays private and callers read it through
 * getMode as a SplashTransition.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CustomSplashSettings(@SerializedName("logoUrl") val logoUrl: String? = null, @SerializedName("mode") private val mode: Int? = null, @SerializedName("delay") val delay: Long? = null) : Parcelable {

    enum class SplashTransition {
        DEFAULT, TRANSLATE_TOP
    }

    /**
     * Only the code 1 selects TRANSLATE_TOP; null, 0, 2 or any other value falls back to DEFAULT.
     */
    fun getMode(): SplashTransition {
        return when (mode) {
            1 -> SplashTransition.TRANSLATE_TOP
            else -> SplashTransition.DEFAULT
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with (parcel) {
        writeString(logoUrl)
        // Each nullable number is preceded by a 1 or 0 presence marker so null survives the round
        // trip; createFromParcel reads the marker first and skips the value on 0.
        if (mode == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(mode)
        }
        if (delay == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(delay)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CustomSplashSettings> = object : Parcelable.Creator<CustomSplashSettings> {
            override fun createFromParcel(parcel: Parcel): CustomSplashSettings {
                return with (parcel) {
                    CustomSplashSettings(
                            readString(),
                            if (readInt() == 0) null else readInt(),
                            if (readInt() == 0) null else readLong())
                }
            }

            override fun newArray(size: Int): Array<CustomSplashSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
