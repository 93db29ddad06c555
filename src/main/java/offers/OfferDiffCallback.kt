/*
 * Compares two snapshots of auction offers for DiffUtil: rows match when their offerId is equal,
 * and a matched row counts as unchanged only when the whole offers are equal.
 */
package offers

import androidx.recyclerview.widget.DiffUtil
import com.priravik.priravik.struct.auction.AuctionOffer

class OfferDiffCallback(
    private val oldOffers: List<AuctionOffer>,
    private val newOffers: List<AuctionOffer>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldOffers.size
    override fun getNewListSize(): Int = newOffers.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldOffers[oldItemPosition].offerId == newOffers[newItemPosition].offerId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

        // Any difference seen by AuctionOffer's equals makes DiffUtil rebind this row in place
        // rather than treat it as moved.
        return oldOffers[oldItemPosition] == newOffers[newItemPosition]
    }
}
