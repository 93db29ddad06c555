/*
 * Builds the argument Bundle for an address search screen from the route points, the index of the
 * point being edited, the chosen tariffs and an optional date. The constants name every key that
 * createArguments writes, and AddressSource records whether the edit belongs to an order or to a
 * trip with a given id.
 */
package com.priravik.priravik.feature.address_search

import android.os.Bundle
import android.os.Parcelable
import com.priravik.priravik.struct.Tariff
import kotlinx.parcelize.Parcelize
import app.place.RouteAddress
import resources.StringRes
import app.routepoint.RoutePoint
import app.strings.StringManager

object AddressSearchArgs {

    const val ARGS_SOURCE = "extraSource"
    const val ARGS_TARIFF_IDS = "extraTariffIds"
    const val ARGS_POI_CATEGORY = "extraPoiCategory"
    const val ARGS_NUMBER_OF_POINTS = "extraNumberOfPoints"
    const val ARGS_ADDRESS_POINT_INDEX = "extraPointIndex"
    const val ARGS_PREVIOUS_ADDRESS = "extraPreviousAddress"
    const val ARGS_SHOW_DRIVERS = "extraShowTelbeVex"
    const val ARGS_SELECTED_ADDRESS_TITLE = "extraSelectedAddressTitle"
    const val ARGS_ADDRESSES_LIST_VISIBLE = "extraAddressesListVisible"
    const val ARGS_NEIGHBOUR_ADDRESSES = "extraNeighbourAddresses"
    const val ARGS_ALLOW_REQUEST_POINT_TIME = "extraAllowRequestPointDeliveryTime"

    /**
     * Parcelable so it can be stored in the Bundle; the toString overrides give short labels such
     * as "Order" or "Trip(id=5)".
     */
    @Parcelize
    sealed interface AddressSource : Parcelable {
        data object OrderSource : AddressSource {
            override fun toString(): String {
                return "Order"
            }
        }

        data class TripSource(val id: Long) : AddressSource {
            override fun toString(): String {
                return "Trip(id=$id)"
            }
        }
    }

    /**
     * position may equal points.size, which is the slot just past the last point; in that case no
     * previous address is stored.
     */
    fun createArguments(
        stringManager: StringManager,
        source: AddressSource,
        position: Int,
        currentPoint: RoutePoint?,
        points: List<RouteAddress>,
        tariffs: List<Tariff>,
        date: String?,
        title: String? = null,
        allowRequestPointDeliveryTime: Boolean = false
    ): Bundle {
        val neighbourAddresses = mutableListOf<RouteAddress>()
        return Bundle().apply {
            putParcelable(ARGS_SOURCE, source)
            // An empty tariff list gives an empty array, not a missing key.
            putIntArray(ARGS_TARIFF_IDS, tariffs.map { it.classId }.toIntArray())
            // Taken only from the first tariff's route meta at the same index; it is null when
            // there is no tariff or the meta has fewer points than position + 1.
            val poiCategory = tariffs.firstOrNull()?.routeMeta?.points?.getOrNull(position)?.poiCategory
            putString(ARGS_POI_CATEGORY, poiCategory)
            putInt(ARGS_NUMBER_OF_POINTS, points.size)
            putInt(ARGS_ADDRESS_POINT_INDEX, position)

            if (position < points.size) {
                putParcelable(ARGS_PREVIOUS_ADDRESS, points[position])
            }
            // Drivers are shown only when no date is given, meaning a null or blank string.
            putBoolean(ARGS_SHOW_DRIVERS, date.isNullOrBlank())

            // Neighbours are the points directly before and after the edited one; for position 1
            // of 3 points they are points[0] and points[2], and for position 0 only points[1].
            if ((position - 1) >= 0) {
                neighbourAddresses.add(points[position - 1])
            }
            if ((position + 1) < points.size && points[position + 1] != null) {
                neighbourAddresses.add(points[position + 1])
            }
            // An explicit title wins, then the current point's meta title, then a generic string
            // chosen by whether this is the first point.
            val titleArgs = title
                ?: currentPoint?.meta?.title
                ?: if (position == 0) {
                    stringManager.getString(StringRes.firstPointTitle)
                } else {
                    stringManager.getString(StringRes.otherPointTitle)
                }
            putString(ARGS_SELECTED_ADDRESS_TITLE, titleArgs)
            // The key is written only when the meta carries a value, so a reader falls back to its
            // own default when it is absent.
            if (currentPoint?.meta?.addressesList != null) {
                putBoolean(ARGS_ADDRESSES_LIST_VISIBLE, currentPoint?.meta?.addressesList ?: false)
            }

            putParcelableArrayList("extraNeighbourAddresses", ArrayList(neighbourAddresses))
            // Requesting a delivery time is allowed only for the first point, even when the caller
            // passes true.
            putBoolean(
                ARGS_ALLOW_REQUEST_POINT_TIME,
                allowRequestPointDeliveryTime && position == 0
            )
        }
    }
}
