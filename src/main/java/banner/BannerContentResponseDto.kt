package banner

import qa.c_2

/**
 * Each field may be null; callers must handle a missing title, type or link.
 */
data class BannerContentResponseDto(
    @c_2("BannerId")
    val bannerId: Long? = null,
    @c_2("Title")
    val title: String? = null,
    @c_2("Subtitle")
    val subtitle: String? = null,
    @c_2("CanBeClosed")
    val canBeClosed: Boolean? = null,
    @c_2("Type")
    val type: String? = null,
    @c_2("Icon")
    val icon: String? = null,
    @c_2("Link")
    val link: BannerContentLinkResponseDto? = null
)
