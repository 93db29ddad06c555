/*
 * Gson model of one remote host entry; any field whose JSON key is missing stays null.
 */
package com.priravik.tools.remoteconfig

import com.google.gson.annotations.SerializedName

data class RemoteConfigHost(
    @SerializedName("hosts")
    val hosts: List<String>? = null,

    @SerializedName("id_base")
    val idBase: Int? = null,

    @SerializedName("locale")
    val locale: String? = null
)
