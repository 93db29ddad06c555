/*
 * Passes each received list of auction offers straight to the view model's onOffersReceived.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.struct.auction.AuctionOffer

class ViewingTripAction(private val viewModel: TripViewModel) {

    suspend operator fun invoke(trips: List<AuctionOffer>) {
        viewModel.onOffersReceived(trips)
    }
}
