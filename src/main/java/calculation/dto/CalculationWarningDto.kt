/*
 * Carries the warning that CalculateResponseDto holds under the key CalculationWarning.
 */
package calculation.dto

import com.google.gson.annotations.SerializedName

/**
 * Its three string fields are read-only vals, unlike CalculateResponseDto's var fields.
 */
data class CalculationWarningDto (

        @SerializedName("ButtonName")
        val buttonName: String? = null,
        @SerializedName("DetailsHeader")
        val detailsHeader: String? = null,
        @SerializedName("DetailsContent")
        val detailsContent: String? = null

)
