package quickaddress

import app.place.RouteAddress

/**
 * The quick addresses row of the order screens: the shimmer while loading, else the addresses.
 */
class QuickAddressesState(private val loading: Boolean, private val addresses: List<RouteAddress>) {

    fun isLoading(): Boolean = loading

    fun getAddresses(): List<RouteAddress> = addresses
}
