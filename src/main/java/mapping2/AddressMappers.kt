/*
 * Maps a LinkItemDto to a LinkItem, turning null strings into empty ones and a null isInside into
 * true.
 */
package mapping2

import app.linkitems.LinkItem
import dto.LinkItemDto

fun LinkItemDto.toAddressDto(): LinkItem {
    return LinkItem(
        customUrl = customUrl ?: "",
        customUrlTitle = customUrlTitle ?: "",
        type = type ?: "",
        isInside = isInside ?: true
    )
}
