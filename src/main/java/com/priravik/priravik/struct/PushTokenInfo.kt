/*
 * Builds the Gson payload that sends a push token together with device and user details. Callers
 * pass the token, advertising ids, reason and message to create. create then adds the IMEI from
 * DeviceInfo and metadata from UserMetadata. The fields are private, so they are only read through
 * Gson serialization.
 */
package com.priravik.priravik.struct

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.priravik.tools.DeviceInfo
import buildconfig.BuildConfiguration

data class PushTokenInfo(
        @SerializedName("token")
        private val token: String?,
        @SerializedName("imei")
        private val imei: String?,
        @SerializedName("advertId")
        private val advertId: String?,
        @SerializedName("appsFlyerId")
        private val appsFlyerId: String?,
        @SerializedName("reason")
        private val reason: String?,
        @SerializedName("message")
        private val message: String?,
        @SerializedName("userMetadata")
        private val metadata: UserMetadata
) {

    companion object {
        /**
         * Only imei and metadata come from the context and build configuration; the other values
         * are passed through as given, and any of them may be null.
         */
        fun create(context: Context,
                   buildConfiguration: BuildConfiguration,
                   token: String?,
                   advertId: String?,
                   appsFlyerId: String?,
                   reason: String?,
                   message: String?): PushTokenInfo {
            return PushTokenInfo(
                    token,
                    DeviceInfo.getImei(context),
                    advertId,
                    appsFlyerId,
                    reason,
                    message,
                    UserMetadata.create(context, buildConfiguration))
        }
    }
}
