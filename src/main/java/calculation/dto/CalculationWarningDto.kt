package calculation.dto

import com.google.gson.annotations.SerializedName as c_2

/**
 * Immutable; any of the three texts may be null independently of the others.
 */
data class CalculationWarningDto (

        @c_2("ButtonName")
        val buttonName: String? = null,
        @c_2("DetailsHeader")
        val detailsHeader: String? = null,
        @c_2("DetailsContent")
        val detailsContent: String? = null

)
