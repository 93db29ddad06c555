package calculation.dto

import com.google.gson.annotations.SerializedName as c_2

/**
 * Mutable fields; value stays a String, so nothing is parsed numerically here.
 */
data class PriceDetailsItemResponseDto (

        @c_2("Title")
        var title: String? = null,
        @c_2("Subtitle")
        var subtitle: String? = null,
        @c_2("Value")
        var value: String? = null

)
