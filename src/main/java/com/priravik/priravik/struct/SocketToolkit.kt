/*
 * Carries a server string and a token parsed from JSON by Gson and passes them between Android
 * components as a Parcelable. writeToParcel writes server and then token, and the creator reads
 * them back in that order into a new instance. equals and hashCode both use the two strings, so
 * equal instances hash alike.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class SocketToolkit(
        @SerializedName("Server")
        val server: String? = null,

        @SerializedName("Token")
        val token: String? = null

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is SocketToolkit)
            return false

        other as SocketToolkit?

        if (server != other.server)
            return false
        if (token != other.token)
            return false
        return true
    }

    override fun hashCode(): Int {
        var result = server?.hashCode() ?: 0
        result = 31 * result + (token?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SocketToolkit(server=$server, token=$token)"
    }

    /**
     * writeString accepts null and readString returns it as null, so absent fields survive the
     * round trip.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(server)
        out.writeString(token)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SocketToolkit> = SocketToolkitParcelCreator()
    }

    private class SocketToolkitParcelCreator : Parcelable.Creator<SocketToolkit> {

        /**
         * The parcel holds no field names, so swapping these reads would put the token into
         * server.
         */
        override fun createFromParcel(parcel: Parcel): SocketToolkit {
            val server = parcel.readString()
            val token = parcel.readString()

            return SocketToolkit(
                    server = server,
                    token = token
            )
        }

        override fun newArray(size: Int): Array<SocketToolkit?> {
            return arrayOfNulls(size)
        }
    }
}
