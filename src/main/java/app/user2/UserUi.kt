/*
 * Carries a user's phone, auth key, call centre, optional location, PIN and sign-in preferences
 * across Android Parcels. writeToParcel and UserCreator.createFromParcel have to match field by
 * field, because a Parcel is read back strictly in the order it was written. The nullable location
 * is written after an int marker: 0 means absent, and 1 means the nested UserLocation fields
 * follow. UserLocation uses the same pattern with its own LocationCreator.
 */
package app.user2

import android.os.Parcel
import android.os.Parcelable

data class UserUi(
        val phone: String,
        val idPhone: Long,
        val authKey: String,
        val callCentre: String,
        val location: UserLocation?,
        val pin: String,
        val skipPin: Boolean,
        val useBiometrics: Boolean
) : Parcelable {

    override fun toString(): String {
        return "UserUI(phone=$phone, idPhone=$idPhone, authKey=$authKey, callCentre=$callCentre, location=$location, pin=$pin, skipPin=$skipPin, useBiometrics=$useBiometrics)"
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phone)
        parcel.writeLong(idPhone)
        parcel.writeString(authKey)
        parcel.writeString(callCentre)
        // A presence marker goes before the location so the reader knows whether nested fields
        // follow. Without it, pin would be read from the wrong slot.
        if (location == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The location's fields are written inline into this same parcel, between callCentre
            // and pin.
            location.writeToParcel(parcel, flags)
        }
        parcel.writeString(pin)
        // Booleans are stored as ints, 1 for true and 0 for false, and are read back as nonzero
        // checks.
        parcel.writeInt(if (skipPin) 1 else 0)
        parcel.writeInt(if (useBiometrics) 1 else 0)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UserUi> = UserCreator()
    }

    class UserCreator : Parcelable.Creator<UserUi> {

        override fun createFromParcel(parcel: Parcel): UserUi {
            // Arguments are read in exact write order. Each !! throws if that string slot held
            // null, and any nonzero marker triggers reading a nested UserLocation.
            return UserUi(
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt().takeIf { it != 0 }?.let { UserLocation.CREATOR.createFromParcel(parcel) },
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
            )
        }

        /**
         * Returns an array for Parcelable arrays whose slots all start null.
         */
        override fun newArray(size: Int): Array<UserUi?> {
            return arrayOfNulls(size)
        }
    }

    data class UserLocation(
            val datacenterGuid: String,
            val id: Int,
            val placeId: Int,
            val name: String,
            val lat: Double,
            val lon: Double
    ) : Parcelable {

        override fun toString(): String {
            return "UserLocationUI(datacenterGuid=$datacenterGuid, id=$id, placeId=$placeId, name=$name, lat=$lat, lon=$lon)"
        }

        override fun describeContents() = 0

        /**
         * This order must match LocationCreator's reads: guid, id, placeId, name, lat, lon.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(datacenterGuid)
            parcel.writeInt(id)
            parcel.writeInt(placeId)
            parcel.writeString(name)
            parcel.writeDouble(lat)
            parcel.writeDouble(lon)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<UserLocation> = LocationCreator()
        }

        class LocationCreator : Parcelable.Creator<UserLocation> {

            override fun createFromParcel(parcel: Parcel): UserLocation {
                return UserLocation(
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readDouble(),
                        parcel.readDouble()
                )
            }

            override fun newArray(size: Int): Array<UserLocation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
