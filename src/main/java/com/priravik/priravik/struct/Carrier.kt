/*
 * Holds a carrier and its list of Option entries, filled by Gson from the annotated JSON keys and
 * passed between Android components as a Parcelable. copy() builds a detached copy with a new
 * options list of cloned Options, though each clone still shares its nested list and
 * visibleParams. writeToParcel and the Parcel constructor must handle fields in the same order:
 * carrierId, name, description, isDefault, then options, with each nullable Int and the list
 * preceded by a 1/0 presence flag.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Carrier(
        @SerializedName("ID")
        var carrierId: Int? = 0,

        @SerializedName("Name")
        var name: String? = null,

        @SerializedName("Description")
        var description: String? = null,

        @SerializedName("IsDefault")
        var isDefault: Int? = 0,

        @SerializedName("Services")
        var options: ArrayList<Option>? = null
) : Parcelable {

    fun copy() = Carrier().also { copy ->
        copy.carrierId = carrierId
        copy.name = name
        copy.description = description
        copy.isDefault = isDefault
        // A null options list stays null on the copy instead of becoming empty, so equals and the
        // parcel presence flag see the same state as on the source.
        if (this.options == null) return@also
        copy.options = ArrayList()
        this.options.orEmpty().forEach {
            copy.options?.add(
                    it.clone()
            )
        }
    }

    /**
     * Each nullable Int reads its flag first and only then the value: stream 1, 7 gives 7, while a
     * lone 0 gives null and consumes one int, keeping later reads aligned.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt().let { if (it == 0) null else parcel.readInt() },
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().let { if (it == 0) null else parcel.readInt() },
            parcel.readInt().let {
                // After the flag comes the size, then that many Option records; each
                // Option.createFromParcel consumes exactly what Option.writeToParcel wrote.
                if (it == 0) null else parcel.readInt().let { size ->
                    ArrayList<Option>(size).also { array ->
                        for (i in 0 until size) {
                            array.add(Option.createFromParcel(parcel))
                        }
                    }
                }
            }
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Carrier) return false
        if (carrierId != other.carrierId) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (isDefault != other.isDefault) return false
        // ArrayList equality compares element by element in order using Option.equals, so the same
        // options in another order make the carriers unequal.
        if (options != other.options) return false
        return true
    }

    override fun hashCode(): Int {
        var result = carrierId?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (isDefault?.hashCode() ?: 0)
        result = 31 * result + (options?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Carrier(carrierId=$carrierId, name=$name, description=$description, isDefault=$isDefault, options=$options)"
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are preceded by a presence flag
        carrierId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        // Strings get no presence flag because Parcel.writeString stores null itself.
        parcel.writeString(name)
        parcel.writeString(description)
        isDefault?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        options?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {it.writeToParcel(parcel, flags)}
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Carrier> {
        override fun createFromParcel(parcel: Parcel): Carrier {
            return Carrier(parcel)
        }

        override fun newArray(size: Int): Array<Carrier?> {
            return arrayOfNulls(size)
        }
    }
}
