package banner

import qa.c_2

/**
 * All fields default to null, so absent keys still yield an instance.
 */
data class BannerContentLinkResponseDto(
    @c_2("Url")
    val url: String? = null,
    @c_2("Inside")
    val inside: Boolean? = null
)
