/*
 * Three visibility levels. The Gson names equal the constant names, which are also what gets
 * written into parcels.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

enum class VisibilityType {
    @SerializedName("DISABLED")
    DISABLED,
    @SerializedName("HIDDEN")
    HIDDEN,
    @SerializedName("VISIBLE")
    VISIBLE
}
