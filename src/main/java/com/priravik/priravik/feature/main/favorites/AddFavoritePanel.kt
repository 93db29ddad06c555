/*
 * Shows a bottom panel with two choices for creating a favorite: a single address or a whole ride.
 * Tapping a choice records which kind was picked with the address tracker, opens the matching
 * editor screen with no existing item (null), and then hides the panel. The title, list, empty
 * view and sheet behavior come from the generated base class.
 */
package com.priravik.priravik.feature.main.favorites

import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.priravik.feature.edittrip.EditTripActivity
import com.priravik.priravik.feature.template.EditFavoriteAddressActivity
import javax.inject.Inject
import app.linkitems.KeyValue
import app.picker.ItemListAdapter
import strings.StringRes
import app.analytics.AddressTracker
import app.ui.setInvisible
import app.ui.show

class AddFavoritePanel : Hilt_AddFavoritePanel() {

    @Inject
    lateinit var analytics: AddressTracker

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView.setText(StringRes.FavoriteAddress)

        // The keys "address" and "ride" are what the click handler below switches on, so changing
        // one here means changing its branch too.
        val items = listOf(
            KeyValue("address", requireContext().getString(StringRes.DirectionForAddress)),
            KeyValue("ride", requireContext().getString(StringRes.DirectionForRide))
        )
        recyclerView.setAdapter(ItemListAdapter(items, object : ItemListAdapter.ItemClickListener {
            override fun onItemClick(item: KeyValue) {
                // A key that matches neither branch opens nothing, but the panel is still hidden
                // below.
                when (item.key) {
                    "address" -> {
                        // The flag is false for a single address and true for a ride.
                        analytics.onRideTypeChanged(false)
                        startActivity(EditFavoriteAddressActivity.createIntent(requireActivity(), null))
                    }
                    "ride" -> {
                        analytics.onRideTypeChanged(true)
                        startActivity(EditTripActivity.createFavoriteIntent(requireActivity(), null))
                    }
                }
                // Runs after every tap, so the panel closes once an editor has been started.
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }))
        recyclerView.show()
        emptyView.setInvisible()
    }

}
