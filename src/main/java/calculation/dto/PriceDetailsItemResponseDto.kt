/*
 * Holds one entry of CalculateResponseDto's PriceDetails list, with title, subtitle and value as
 * strings.
 */
package calculation.dto

import com.google.gson.annotations.SerializedName

data class PriceDetailsItemResponseDto (

        @SerializedName("Title")
        var title: String? = null,
        @SerializedName("Subtitle")
        var subtitle: String? = null,
        @SerializedName("Value")
        var value: String? = null

)
