/*
 * Gson wrapper whose "data" array holds the host entries, or null when absent.
 */
package com.priravik.tools.remoteconfig

import com.google.gson.annotations.SerializedName

data class RemoteConfigHosts(
    @SerializedName("data")
    val data: List<RemoteConfigHost>? = null
)
