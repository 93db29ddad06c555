/*
 * Base response with message, success flag, icon URL and error that Gson fills and that moves
 * through Parcels. Subclasses inherit these fields but can override writeToParcel. The creator
 * rebuilds only this base type.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
open class SuccessMessageResponse(
    @SerializedName("Message") var message: String? = null,
    @SerializedName("Success") var success: Boolean = false,
    @SerializedName("IconUrl") var iconUrl: String? = null,
    @SerializedName("Error") var error: ApiError? = null) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SuccessMessageResponse> = SuccessMessageResponseCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Shows only message and success, so a default instance prints "null false".
     */
    override fun toString(): String {
        return "$message $success"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            it.writeString(message)
            // Parcel has no boolean write here, so success becomes 1 or 0 and is read back as
            // nonzero.
            it.writeInt(if (success) 1 else 0)
            it.writeString(iconUrl)
            // error may be null, and writeParcelable records that so readParcelable returns null.
            it.writeParcelable(error, flags)
        }
    }

    class SuccessMessageResponseCreator : Parcelable.Creator<SuccessMessageResponse> {
        override fun createFromParcel(parcel: Parcel): SuccessMessageResponse {
            return parcel.run {
                // Reads in the same order as writeToParcel. The class loader lets readParcelable
                // find the ApiError class.
                SuccessMessageResponse(readString(), readInt() != 0, readString(), readParcelable(SuccessMessageResponse::class.java.classLoader))
            }
        }

        override fun newArray(size: Int): Array<SuccessMessageResponse?> {
            return arrayOfNulls(size)
        }
    }
}
