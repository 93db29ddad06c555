package ui

import app.menu2.MenuItemLastClick
import app.menu3.MenuItemLastClickDto

/** Maps a menu item's last click between its stored/sent form and the domain one. */
object MenuItemClickMapper {
    fun toDomain(dto: MenuItemLastClickDto): MenuItemLastClick = MenuItemLastClick(dto.type, dto.timestamp)

    fun map(click: MenuItemLastClick): MenuItemLastClickDto = MenuItemLastClickDto(click.type, click.timestamp)
}
