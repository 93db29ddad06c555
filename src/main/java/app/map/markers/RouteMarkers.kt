/*
 * Draws tagged markers on the map: location icons, address cards with travel time, time labels,
 * point icons, numbered route stops and text badges. Each public draw function removes the marker
 * under its tag when the location, or the time text it needs, is missing. Otherwise it adds the
 * marker through a style function that sets the bitmap, dp size, anchor and level. Route stops use
 * fixed first and last tags plus intermediate tags suffixed by index, which removeRouteMarkers
 * clears by prefix.
 */
package app.map.markers

import androidx.core.content.ContextCompat
import android.content.Context
import androidx.annotation.DrawableRes
import map.marker.AddressMarkerBitmap
import map.marker.DrawableBitmap
import map.marker.TextDrawableBitmap
import map.marker.TimeLabelBitmap
import app.map2.MapLocation
import app.map2.MapView2
import app.map3.MapIconMarker
import app.map3.MapMarkerBuilder
import app.map3.addMarker
import app.map3.removeMarker
import app.map3.removeMarkersByPrefix
import app.ui.dpToPxInt
import colors.ChatColors
import icons.IconResources

/**
 * A null location removes whatever marker is under tag, so callers can clear a marker by passing
 * null.
 */
fun MapView2.drawLocationMarker(context: Context, location: MapLocation?, @DrawableRes drawable: Int?, minZoom: Float = 0f, tag: String){
    if (location == null){
        removeMarker(tag)
        return
    }

    addMarker(
        tag = tag,
        location = location,
    ) {
        styleIconMarker(context, drawable, minZoom, this);
    }
}

private fun styleIconMarker(
    context: Context,
    @DrawableRes drawable: Int?,
    zoom: Float,
    b: MapMarkerBuilder
) {
    // A null drawable falls back to IconResources.locationMarker, so this marker always has an
    // icon.
    b.iconFactory = DrawableBitmap(ContextCompat.getDrawable(context, drawable ?: IconResources.locationMarker))
    b.widthPx = context.dpToPxInt(36)
    b.heightPx = context.dpToPxInt(36)
    b.minZoom = zoom
    b.level = 1
    b.anchor = MapIconMarker.Anchor.Center
}

fun MapView2.drawAddressMarker(
    context: Context, tag: String, location: MapLocation?, time: String?,
    timeUnit: String?, addressTitle: String, addressSubtitle: String, defaultTimeBitmap: android.graphics.Bitmap?){
    // The marker is kept when both time and unit are non-blank, or when a default bitmap can stand
    // in for them. For example, time "5" with a blank unit and no default bitmap removes the
    // marker.
    val show = !time.isNullOrBlank() && !timeUnit.isNullOrBlank()
    if (location == null || (!show && defaultTimeBitmap == null)){
        removeMarker(tag)
        return
    }


    addMarker(
        tag = tag,
        location = location,
    ) {
        styleAddressMarker(context, time, timeUnit, addressTitle, addressSubtitle, defaultTimeBitmap, this);
    }
}

private fun styleAddressMarker(
    context: Context,
    timePacs: String?,
    timeUnitLabel: String?,
    name: String,
    secondaryText: String,
    drawable: android.graphics.Bitmap?,
    b: MapMarkerBuilder
) {
    b.iconFactory = AddressMarkerBitmap(context, timePacs, timeUnitLabel, name, secondaryText, drawable)
    // This is a wide 370 by 160 dp card anchored at its bottom edge, unlike the centred icon
    // markers.
    b.widthPx = context.dpToPxInt(370)
    b.heightPx = context.dpToPxInt(160)
    b.anchor = MapIconMarker.Anchor.Bottom
    b.level = 2
}

fun MapView2.drawTimeMarker(context: Context, tag: String, location: MapLocation?, time: String?, timeUnit: String?){
    // Unlike the address marker, there is no fallback bitmap here, so both texts must be non-blank
    // for the label to show.
    val show = !time.isNullOrBlank() && !timeUnit.isNullOrBlank()
    if (location == null || !show){
        removeMarker(tag)
        return
    }

    addMarker(
        tag = tag,
        location = location,
    ) {
        styleTimeMarker(location, context, time, timeUnit, this);
    }
}

private fun styleTimeMarker(
    location: MapLocation,
    context: Context,
    timeValue: String?,
    timeUnitLabel: String?,
    b: MapMarkerBuilder
) {
    b.location = location
    b.iconFactory = TimeLabelBitmap(context, timeValue, timeUnitLabel)
    b.widthPx = context.dpToPxInt(36)
    b.heightPx = context.dpToPxInt(36)
    b.anchor = MapIconMarker.Anchor.Center
    // Level 2 matches the address card, so both sit above the level 0 point and route markers and
    // the level 1 location icon.
    b.level = 2
}


fun MapView2.drawPointMarker(context: Context, tag: String, location: MapLocation?, @DrawableRes drawableRes: Int){
    if (location == null){
        removeMarker(tag)
        return
    }

    addMarker(
        tag = tag,
        location = location,
    ) {
        stylePointMarker(context, drawableRes, this);
    }
}

private fun stylePointMarker(
    context: Context,
    @DrawableRes drawable: Int,
    b: MapMarkerBuilder
) {
    b.iconFactory = DrawableBitmap(ContextCompat.getDrawable(context, drawable))
    b.widthPx = context.dpToPxInt(24)
    b.heightPx = context.dpToPxInt(24)
    b.level = 0
    b.anchor = MapIconMarker.Anchor.Center
}

fun MapView2.drawRouteMarkers(context: Context, points: List<MapLocation>) {
    if (points.isEmpty()){
        removeRouteMarkers()
        return
    }
    // The previous route may have had more points, so its markers are cleared before drawing.
    removeRouteMarkers()

    // Index 0 gets the start icon, the last index gets the end icon, and the rest get a numbered
    // badge. With four points, indexes 1 and 2 show "1" and "2". A single point matches index 0
    // first, so it gets only the start icon.
    points.forEachIndexed { index, location ->
        when (index) {
            0 ->
                drawPointMarker(context, "FIRST_ROUTE_MARKER", location, IconResources.routeStart)
            points.lastIndex ->
                drawPointMarker(context, "LAST_ROUTE_MARKER", location, IconResources.routeEnd)
            else -> {
                addMarker(
                    tag = "INTERMITTENT_ROUTE_MARKER${index}",
                    location = location,
                ) {
                    styleRouteMarker(context, index, this);
                }

            }
        }
    }
}

private fun styleRouteMarker(
    context: Context,
    index: Int,
    b: MapMarkerBuilder
) {
    // The badge text is the raw list index, so intermediate stops are numbered from 1.
    b.iconFactory = TextDrawableBitmap(
        ContextCompat.getDrawable(context, IconResources.routeIntermediate),
        index.toString(),
        ContextCompat.getColor(context, ChatColors.markerText)
    )
    b.widthPx = context.dpToPxInt(24)
    b.heightPx = context.dpToPxInt(24)
    b.level = 0
    b.anchor = MapIconMarker.Anchor.Center
}


/**
 * A null location removes the tagged marker, as in the other draw functions.
 */
fun MapView2.drawTextMarker(context: Context, tag: String, location: MapLocation?, @DrawableRes drawableRes: Int, text: String){
    if (location == null){
        removeMarker(tag)
        return
    }

    addMarker(
        tag = tag,
        location = location,
    ) {
        styleTextMarker(context, drawableRes, text, this);
    }
}

private fun styleTextMarker(
    context: Context,
    @DrawableRes drawable: Int,
    text: String,
    b: MapMarkerBuilder
) {

    b.iconFactory = TextDrawableBitmap(
        ContextCompat.getDrawable(context, drawable),
        text,
        ContextCompat.getColor(context, ChatColors.markerText)
    )
    b.widthPx = context.dpToPxInt(24)
    b.heightPx = context.dpToPxInt(24)
    b.level = 0
    b.anchor = MapIconMarker.Anchor.Center
}

/**
 * Intermediate tags carry their index, so a prefix removal clears them all whatever the previous
 * route's length.
 */
fun MapView2.removeRouteMarkers(){
    removeMarker("FIRST_ROUTE_MARKER")
    removeMarker("LAST_ROUTE_MARKER")
    removeMarkersByPrefix("INTERMITTENT_ROUTE_MARKER")
}
