/*
 * Gson model for an offer-removed message carrying the removed offer's identifier.
 */
package websocket

import com.google.gson.annotations.SerializedName

data class OfferRemovedContract(
	@SerializedName("OfferId")
	val offerId: String
)
