package app.obvavio

import qa.c_2

/**
 * Every field defaults to null, so a payload missing any key still yields an object.
 */
public data class CustomBannerShowData(
    @c_2("Title")
    val title: String? = null,
    @c_2("Subtitle")
    val subtitle: String? = null,
    @c_2("Link")
    val link: String? = null,
    @c_2("Inside")
    val inside: Int? = null,
    @c_2("CanClosed")
    val canClosed: Int? = null,
    @c_2("IconUrl")
    val iconUrl: String? = null,
    @c_2("Platform")
    val platform: String? = null
)
