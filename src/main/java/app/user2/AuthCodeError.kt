/*
 * Holds an error's type, code and optional description and carries them across Android parcels.
 * writeToParcel writes the three strings in that order and CREATOR reads them back in the same
 * order, so the two must change together. equals and hashCode both use all three fields, so equal
 * errors always hash alike.
 */
package app.user2

import android.os.Parcel
import android.os.Parcelable

/**
 * Error when getting code auth information.
 *
 * @param type - error type.
 * @param code - error code.
 * @param description - error description.
 *
 */
class AuthCodeError (private val type: String,
                     private val code: String,
                     private val description: String?
) : Parcelable {

    /** Returns the error type. */
    fun getType() = type

    /** Returns the error code. */
    fun getCode() = code

    /** Returns the error description. */
    fun getDescription() = description

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthCodeError) return false

        if (type != other.type) return false
        if (code != other.code) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + code.hashCode()
        // A null description adds 0 to the hash.
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AuthCodeErrorUI(type=$type, code=$code, description=$description)"
    }

    /**
     * The field order must match createFromParcel, and a null description is written and read back
     * as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(code)
        dest.writeString(description)
    }

    companion object CREATOR: Parcelable.Creator<AuthCodeError> {
        /**
         * The !! throws NullPointerException if type or code was stored as null.
         */
        override fun createFromParcel(parcel: Parcel) = AuthCodeError(
            type = parcel.readString()!!,
            code = parcel.readString()!!,
            description = parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<AuthCodeError>(size)
    }
}
