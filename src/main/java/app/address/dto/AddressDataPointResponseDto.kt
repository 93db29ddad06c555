/*
 * Holds one Gson-parsed point whose title and subtitle are nested string-detail objects.
 */
package app.address.dto

import com.google.gson.annotations.SerializedName

data class AddressDataPointResponseDto(
    @SerializedName("title")
    val title: AddressPointDetailStringResponseDto? = null,
    @SerializedName("subtitle")
    val subtitle: AddressPointDetailStringResponseDto? = null,

    )
