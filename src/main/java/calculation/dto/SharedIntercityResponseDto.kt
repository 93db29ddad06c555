/*
 * Holds CalculateResponseDto's SharedIntercity object, where isEnabled and useRequest are nullable
 * Ints, not Booleans.
 */
package calculation.dto

import com.google.gson.annotations.SerializedName

data class SharedIntercityResponseDto (

        @SerializedName("IsEnabled")
        val isEnabled: Int? = null,
        @SerializedName("UseRequest")
        val useRequest: Int? = null,
        @SerializedName("Count")
        val count: Int? = null

)
