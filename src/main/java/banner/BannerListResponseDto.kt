package banner

import qa.c_2

/**
 * A null results differs from an empty list; callers must check both.
 */
data class BannerListResponseDto(
    @c_2("Results")
    val results: List<BannerResponseDto>? = null
)
