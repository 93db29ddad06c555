package banner

import qa.c_2

/**
 * The Banner key maps to data, and action may be null alongside it.
 */
data class BannerResponseDto(
    @c_2("Action")
    val action: String? = null,
    @c_2("Banner")
    val data: BannerContentResponseDto? = null
)
