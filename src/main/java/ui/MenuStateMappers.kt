package ui

import app.menu2.MenuItemCount
import app.menu2.MenuItemsState
import app.menu3.MenuItemStateDto
import app.menu3.MenuStateDto

/** The menu state the server pushes (`menu_state`): a missing total counts 0, missing items none. */
fun MenuStateDto.toDomainMenuState(): MenuItemsState =
    MenuItemsState(countAll ?: 0, itemsStates.orEmpty().map { MenuItemCount(it.type, it.count) })

fun MenuItemsState.toDtoMenuState(): MenuStateDto =
    MenuStateDto(countAll, itemsStates.map { MenuItemStateDto(it.type, it.count) })
