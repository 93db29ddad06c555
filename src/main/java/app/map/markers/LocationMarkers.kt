/*
 * Adds a map building at a location, coloured by the theme's marker colour or by the accent colour
 * as a fallback.
 */
package app.map.markers

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.map2.MapLocation
import app.map2.MapView2
import app.map3.MapBuilding
import app.map3.addBuilding
import app.ui.getThemeColor
import attrs.AttrIds
import colors.ChatColors

fun MapView2.addLocationMarker(context: Context, location: MapLocation){
    // The alpha is set to 0xFF, so the colour is always fully opaque.
    val color = ColorUtils.setAlphaComponent(
        context.getThemeColor(AttrIds.markerColor, ContextCompat.getColor(context, ChatColors.accent)), 0xFF)
    addBuilding(
        MapBuilding(
        location = location,
        color = color,
    ))
}
