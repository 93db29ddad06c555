/*
 * This is the top-level banner list reply, and results is null rather than empty when Results is
 * absent.
 */
package banner

import com.google.gson.annotations.SerializedName

data class BannerListResponseDto(
    @SerializedName("Results")
    val results: List<BannerResponseDto>? = null
)
