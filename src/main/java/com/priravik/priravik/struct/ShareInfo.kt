/*
 * Holds Gson-mapped share data (a code, a prompt and a share text) and passes it through a Parcel
 * as three strings in that order, which CREATOR reads back in the same order. Equality and hashing
 * cover all three fields.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ShareInfo(
    @SerializedName("Code")
    var code: String? = null,
    @SerializedName("Prompt")
    var prompt: String? = null,
    @SerializedName("ShareText")
    var shareText: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(code)
        writeString(prompt)
        writeString(shareText)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShareInfo) return false

        if (code != other.code) return false
        if (prompt != other.prompt) return false
        if (shareText != other.shareText) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code?.hashCode() ?: 0
        result = 31 * result + (prompt?.hashCode() ?: 0)
        result = 31 * result + (shareText?.hashCode() ?: 0)
        return result
    }

    /**
     * The string form is only the code, or an empty string when the code is null, so string
     * templates show the code alone. Instances with the same code but different prompts print the
     * same.
     */
    override fun toString(): String {
        return code ?: ""
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareInfo> = object : Parcelable.Creator<ShareInfo> {
            override fun createFromParcel(source: Parcel): ShareInfo = ShareInfo(
                source.readString(),
                source.readString(),
                source.readString()
            )
            override fun newArray(size: Int): Array<ShareInfo?> = arrayOfNulls(size)
        }
    }
}
