/*
 * Top-level Gson wrapper whose data array holds the host entries.
 */
package app.hostmanager

import com.google.gson.annotations.SerializedName

open class RCHostsData(
    @SerializedName("data")
    val data: List<RCHost>? = null,
)
