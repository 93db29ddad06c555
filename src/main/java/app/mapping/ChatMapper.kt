/*
 * Maps a banner response DTO to a Banner, defaulting null fields to -1 for the id, empty strings
 * or false; the link goes through SessionStateMapper.
 */
package app.mapping

import banner.BannerContentResponseDto
import banner3.Banner

object ChatMapper {

    fun toChat(dto: BannerContentResponseDto): Banner {
        return Banner(
            bannerId = dto.bannerId ?: -1L,
            title = dto.title ?: "",
            subtitle = dto.subtitle ?: "",
            canBeClosed = dto.canBeClosed ?: false,
            type = dto.type ?: "",
            icon = dto.icon ?: "",
            link = SessionStateMapper.toSessionState(dto.link)
        )
    }
}
