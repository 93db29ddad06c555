/*
 * Maps a nullable banner link DTO to a BannerLink, defaulting url to empty and inside to false.
 */
package app.mapping

import banner.BannerContentLinkResponseDto
import banner3.BannerLink

object SessionStateMapper {

    fun toSessionState(dto: BannerContentLinkResponseDto?): BannerLink {
        return BannerLink(
            url = dto?.url ?: "",
            inside = dto?.inside ?: false
        )
    }
}
