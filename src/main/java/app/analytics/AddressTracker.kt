/*
 * Declares callbacks that report address screen actions: opening search, map taps, favorites by
 * integer type, a Tp value, ride type, buttons and point edits.
 */
package app.analytics

import app.place.RouteAddress

interface AddressTracker {
    fun onSearchOpened()

    fun onMapTapped()

    fun onFavoriteAdded(favoriteType: Int)

    fun onFavoriteRemoved(favoriteType: Int)

    fun onTpChanged(tpValue: String)

    fun onCancelTapped()

    fun onHelpTapped()

    fun onClearTapped()

    fun onRideTypeChanged(isRide: Boolean)

    fun onSaveTapped()

    fun onDoneTapped()

    fun onPointEdited(point: RouteAddress, isEditing: Boolean)
}
