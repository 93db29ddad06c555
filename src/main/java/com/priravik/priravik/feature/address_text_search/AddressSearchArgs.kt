/*
 * Packs a route-point search request into a Bundle under fixed keys: the source, the edited
 * point's index, its POI category, the number of points and the route itself.
 */
package com.priravik.priravik.feature.address_text_search

import android.os.Bundle
import com.priravik.priravik.feature.address_search.AddressSearchArgs.AddressSource
import com.priravik.priravik.struct.Tariff
import app.place.RouteAddress

object AddressSearchArgs {

    fun buildArguments(
        source: AddressSource,
        position: Int,
        points: List<RouteAddress>,
        tariffs: List<Tariff>
    ) : Bundle {
        val arguments = Bundle()
        arguments.putParcelable("extraSource", source)
        arguments.putInt("extraPointIndex", position)
        // Null when there is no tariff, no route meta, or position is past its points, e.g. index
        // 3 with three points; the null is stored as is.
        val poi = tariffs.firstOrNull()?.routeMeta?.points?.getOrNull(position)?.poiCategory
        arguments.putString("extraPoiCategory", poi)
        arguments.putInt("extraNumberOfPoints", points.size)
        arguments.putParcelableArrayList("extraRoute", ArrayList(points.filterNotNull()))
        return arguments
    }

}
