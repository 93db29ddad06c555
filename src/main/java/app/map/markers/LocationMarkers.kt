package app.map.markers

import android.content.Context
import app.map2.MapLocation
import app.map2.MapView2
import app.map3.MapBuilding
import app.map3.addBuilding
import app.ui.getThemeColor
import attrs.AttrIds
import colors.ChatColors

/**
 * Adds the location as a building shape tinted with the theme marker color.
 */
fun MapView2.addLocationMarker(context: Context, location: MapLocation){
    val color = f0.d_2.k(
        context.getThemeColor(AttrIds.markerColor, c0.a_2.d(context, ChatColors.accent)), 0xFF)
    addBuilding(
        MapBuilding(
        geometry = location,
        color = color,
    ))
}
