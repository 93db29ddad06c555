/*
 * Holds one required profile field and moves it through JSON and Parcels. Gson maps the "Type"
 * value to the nested enum through its SerializedName entries. The Parcel path writes the type as
 * its Kotlin constant name, followed by four strings. createFromParcel must read them back in
 * exactly that order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RequiredProfileField(
    @SerializedName("Type")
    var type: RequiredProfileFieldType? = null,
    @SerializedName("Name")
    private var name: String? = null,
    @SerializedName("PlaceOfCheck")
    private var placeOfCheck: String? = null,
    @SerializedName("FillingDegree")
    var fillingDegree: String? = null,
    @SerializedName("LocalValue")
    private var value: String? = null
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RequiredProfileField> = RequiredProfileFieldCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        run {
            // A present type writes 1 and then its constant name, such as "IDENTITY_CARD". A
            // missing type writes only 0, so the reader knows whether to read a name.
            type?.let {
                dest.run {
                    writeInt(1)
                    writeString(it.name)
                }
            } ?: dest.writeInt(0)
            dest.writeString(name)
            dest.writeString(placeOfCheck)
            dest.writeString(fillingDegree)
            dest.writeString(value)
        }
    }

    class RequiredProfileFieldCreator : Parcelable.Creator<RequiredProfileField> {
        override fun createFromParcel(parcel: Parcel): RequiredProfileField {
            return parcel.run {
                RequiredProfileField(
                    if (readInt() != 0) RequiredProfileFieldType.valueOf(
                        readString()!!
                    ) else null,
                    readString(),
                    readString(),
                    readString(),
                    readString()
                )
            }
        }

        override fun newArray(size: Int): Array<RequiredProfileField?> = arrayOfNulls(size)
    }

    /**
     * Gson writes the value, such as "IdentityCard". On reading it also accepts the alternate, so
     * "identityCard" maps to IDENTITY_CARD too. Parcels do not use these names.
     */
    enum class RequiredProfileFieldType {
        @SerializedName(value = "Phone", alternate = ["phone"])
        PHONE,

        @SerializedName(value = "Name", alternate = ["name"])
        NAME,

        @SerializedName(value = "Surname", alternate = ["surname"])
        SURNAME,

        @SerializedName(value = "Patronymic", alternate = ["patronymic"])
        PATRONYMIC,

        @SerializedName(value = "Gender", alternate = ["gender"])
        GENDER,

        @SerializedName(value = "IdentityCard", alternate = ["identityCard"])
        IDENTITY_CARD,

        @SerializedName(value = "Birth", alternate = ["birth"])
        BIRTH,

        @SerializedName(value = "Email", alternate = ["email"])
        EMAIL,

        @SerializedName(value = "EmailSubscription", alternate = ["emailSubscription"])
        EMAIL_SUBSCRIPTION
    }
}
