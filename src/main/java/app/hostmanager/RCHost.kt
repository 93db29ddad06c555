/*
 * One Gson-mapped host entry: a host list plus an optional city id and locale used to match it.
 */
package app.hostmanager

import com.google.gson.annotations.SerializedName

data class RCHost(
    @SerializedName("hosts")
    val hosts: List<String>? = null,
    // Сравнивается с идентификатором города
    @SerializedName("id_base")
    val idBase: Int? = null,
    @SerializedName("locale")
    val locale: String? = null,
)
