/*
 * Holds one route point with the flags that control how its row looks.
 */
package route

import app.routepoint.RoutePoint

data class RouteAdapterItem(

    val title: String?,

    val routePoint: RoutePoint,

    var isLoaderActive: Boolean,

    val canDeletePoint: Boolean,

    val isVisible: Boolean,

    val canAddNextPoint: Boolean
)
