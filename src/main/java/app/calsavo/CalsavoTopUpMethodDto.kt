/*
 * Describes one top-up method by code and name, and nests its variants in the Types list.
 */
package app.calsavo

import com.google.gson.annotations.SerializedName

data class CalsavoTopUpMethodDto(
    @SerializedName("Code")
    val code: String? = null,
    @SerializedName("Name")
    val name: String? = null,
    @SerializedName("Types")
    val types: List<CalsavoTopUpMethodTypeDto>? = null,
)
