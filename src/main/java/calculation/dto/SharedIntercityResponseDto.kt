package calculation.dto

import com.google.gson.annotations.SerializedName as c_2

/**
 * isEnabled and useRequest are typed Int, not Boolean; every field may be null.
 */
data class SharedIntercityResponseDto (

        @c_2("IsEnabled")
        val isEnabled: Int? = null,
        @c_2("UseRequest")
        val useRequest: Int? = null,
        @c_2("Count")
        val count: Int? = null

)
