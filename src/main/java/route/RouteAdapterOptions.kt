/*
 * Holds list-wide display settings and order data that every row receives when it is bound; each
 * one has a default value.
 */
package route

import app.ride.model.AllowedChangesResponse
import com.priravik.priravik.struct.DeliveryInfo

data class RouteAdapterOptions(

    val placeId: Int? = null,

    val allowedChangesResponse: AllowedChangesResponse? = null,

    val deliveryInfo: DeliveryInfo? = null,

    val createOrder: Boolean = false,

    val useDragAndDrop: Boolean = true,

    val canDragFirstAndEmptyPoints: Boolean = false,

    val enableCommentByDefault: Boolean = true,

    val alwaysShowPointCity: Boolean = false
)
