/*
 * Draws the walking legs before and after a route, and the route itself, as tagged map lines. A
 * walking leg is added when it has two or more points; otherwise its tag is removed. The route
 * line is updated in place, or cleared when it is empty. Every line is 1 dp wide at level 0.
 */
package app.map.markers

import androidx.core.content.ContextCompat
import android.content.Context
import app.map2.MapLocation
import app.map2.MapView2
import app.map3.MapLineBuilder
import app.map3.clearLine
import app.map3.addLine
import app.map3.updateLine
import app.map3.removeLine
import app.ui.dpToPxInt
import colors.ChatColors

fun MapView2.drawRouteLines(
    context: Context,
    startWalkRoute: List<MapLocation>,
    endWalkRoute: List<MapLocation>,
    route: List<MapLocation>,
    isDarkTheme: Boolean
){
    val lineWidth = context.dpToPxInt(1)
    val walkingLineColor = ContextCompat.getColor(context, ChatColors.walkLine)

    // A single point forms no segment, so a leg with fewer than two points drops any earlier line
    // under its tag.
    if (startWalkRoute.size > 1) {
        addLine(
            tag = "START_LINE",
        ) {
            styleStartLine(startWalkRoute, walkingLineColor, lineWidth, this);
        }

    } else {
        removeLine("START_LINE")
    }

    if (endWalkRoute.size > 1) {
        addLine(
            tag = "END_LINE",
        ) {
            styleEndLine(endWalkRoute, walkingLineColor, lineWidth, this);
        }
    } else {
        removeLine("END_LINE")
    }

    // The route line uses clearLine rather than removeLine, and a one-point route still reaches
    // updateLine.
    if (route.isEmpty()) {
        clearLine("ROUTE_LINE")
    } else {
        updateLine(
            tag = "ROUTE_LINE",
        ) {
            styleSolidLine(route, context, isDarkTheme, lineWidth, this);
        }
    }
}

private fun styleStartLine(
    points: List<MapLocation>,
    walkingLineColor: Int,
    lineWidth: Int,
    b: MapLineBuilder
) {
    b.points = points
    b.color = walkingLineColor
    b.widthPx = lineWidth
    b.level = 0
}

private fun styleEndLine(
    points: List<MapLocation>,
    walkingLineColor: Int,
    lineWidth: Int,
    b: MapLineBuilder
) {
    b.points = points
    b.color = walkingLineColor
    b.widthPx = lineWidth
    b.level = 0
}

private fun styleSolidLine(
    points: List<MapLocation>,
    context: Context,
    isDark: Boolean,
    lineWidth: Int,
    b: MapLineBuilder
) {
    b.points = points
    // Dark theme draws the route in the accent colour and light theme in routeLight; the walking
    // legs keep the walkLine colour in both themes.
    b.color = ContextCompat.getColor(context, if (isDark) ChatColors.accent else ChatColors.routeLight)
    b.widthPx = lineWidth
    b.level = 0
}
