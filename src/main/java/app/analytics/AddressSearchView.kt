/*
 * Declares what an address search screen reports: lifecycle calls, search text and focus changes,
 * city and source changes, progress, address picks, and track methods taking zoom levels, query
 * statistics and list positions.
 */
package app.analytics

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.feature.address_search.AddressSearchArgs
import com.priravik.priravik.struct.ServiceRoutePoint
import app.place.RouteAddress

interface AddressSearchView {

    fun setRecyclerView(rv: RecyclerView?)

    fun onStart()
    fun onStop()
    fun onResume()

    fun onBackPressed()

    /**
     * Unlike onCitySelected, the previous address may be null here, and an exitScreen flag travels
     * with the city id.
     */
    fun onCityChanged(
        prevAddress: RouteAddress?,
        cityId: Int,
        exitScreen: Boolean,
    )

    fun onCitySelected(
        prevAddress: RouteAddress,
        cityId: Int,
    )

    fun onFocusChanged(hasFocus: Boolean)

    fun clearSearch()

    fun onTextChanged(text: String?)

    fun onCountChanged(count: Int)

    fun showAddresses(allAddresses: List<RouteAddress>)

    fun onRefresh()

    fun onProviderOn()
    fun onProviderOff()

    fun showProgress()
    fun hideProgress()

    fun onAddressSelected(
        address: RouteAddress,
        addressType: String,
    )

    fun onServiceAddressSelected(
        address: ServiceRoutePoint?,
        allAddresses: List<RouteAddress>,
    )

    fun onSourceChanged(newSource: AddressSearchArgs.AddressSource)

    /**
     * initView and restoreState take the same pair: a nullable bundle and a design flag.
     */
    fun initView(
        bundle: Bundle?,
        isNewDesign: Boolean,
    )

    fun onAddressTypeSelected(addressType: String)

    fun onAddressTypeChanged(addressType: String)

    fun restoreState(bundle: Bundle?, isNewDesign: Boolean)

    fun onPermissionsResult(permissions: Array<String>, grantResults: IntArray, screen: String)

    fun trackScreenZoom(screen: String, zoom: Float?)

    fun trackRouteZoom(screen: String, zoom: Float?)

    /**
     * Only the tile variant adds a version string; every zoom argument in these track methods is
     * nullable.
     */
    fun trackTileZoom(screen: String, zoom: Float?, tileVersion: String?)
    fun trackAddressZoom(address: RouteAddress?, zoom: Float?)
    fun trackMapZoom(screen: String, zoom: Float?)

    fun trackTypeTap(addressType: String)

    /**
     * The counts are plain ints, while lastQuery, requestId and addressType may be null;
     * addressType can be omitted because it defaults to null.
     */
    fun trackSearchResults(
        query: String,
        visibleResults: Int,
        totalResults: Int,
        lastQuery: String?,
        lastQueryResults: Int,
        requestId: String?,
        addressType: String? = null,
    )

    fun trackTypeOpen(addressType: String)

    fun trackTypeClose(addressType: String)

    /**
     * placeId and listPosition are nullable, and addressType again defaults to null.
     */
    fun trackSelectAddress(
        address: RouteAddress,
        placeId: Int?,
        allAddresses: List<RouteAddress>,
        listPosition: Int?,
        addressType: String? = null,
    )
}
