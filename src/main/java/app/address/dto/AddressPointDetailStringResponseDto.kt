/*
 * Holds two optional strings parsed from JSON keys def and trl.
 */
package app.address.dto

import com.google.gson.annotations.SerializedName

data class AddressPointDetailStringResponseDto(
    @SerializedName("def")
    val def: String? = null,
    @SerializedName("trl")
    val trl: String? = null,
    )
