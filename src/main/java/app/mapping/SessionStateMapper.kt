package app.mapping

import banner.BannerLinkResponseDto
import banner3.BannerLink

object SessionStateMapper {

    /**
     * A null dto or null fields give an empty url and inside = false.
     */
    fun toSessionState(dto: BannerLinkResponseDto?): BannerLink {
        return BannerLink(
            url = dto?.url ?: "",
            inside = dto?.inside ?: false
        )
    }
}
