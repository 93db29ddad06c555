/*
 * Shows auction offers in a RecyclerView, binding each row either to accept and decline buttons
 * with a countdown bar or to a waiting-confirmation container. Clicks and expiries go out through
 * Listener with the offer's id. The current time is read from loginData on every use. Offer
 * timestamp and timeReceived are in seconds, while the current time is in milliseconds. Each
 * holder keeps at most one CountDownTimer, cancelled on rebind and on recycling. updateOffers
 * swaps the list and dispatches DiffUtil changes.
 */
package offers

import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.applinks.AppUtils
import com.priravik.priravik.struct.auction.AuctionOffer
import androidx.core.content.ContextCompat
import colors.ChatColors
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import id.AttrIds
import app.login4.LoginData
import app.login4.estimatedPositionMs
import app.res.LayoutIds
import app.res.ResourceIds
import app.ui.hide
import app.ui.show

class OffersAdapter(
    private val context: Context,
    private var offers: List<AuctionOffer>,
    private val listener: Listener,
    private val loginData: () -> LoginData?,
) : RecyclerView.Adapter<OffersAdapter.OfferViewHolder>() {

    interface Listener {
        fun onAccept(offerId: String)
        fun onDecline(offerId: String)
        fun onExpired(offerId: String)
    }

    /**
     * Milliseconds, re-read from loginData on each access; when loginData returns null this is 0,
     * so every offer with a positive timestamp still counts as running.
     */
    private val loginTimestamp get() = loginData()?.estimatedPositionMs ?: 0L

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.offerItem, parent, false)
        return OfferViewHolder(view)
    }

    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
        val offer = offers[position]

        holder.title.text = offer.car


        if (!offer.distance.isNullOrEmpty()) {

            holder.subtitle.text = offer.distance
            holder.subtitle.show()
        } else {
            holder.subtitle.hide()
        }

        holder.price.text = offer.price
        holder.expiry.text = offer.feedTime

        if (!offer.waitingConfirm) {

            holder.container.hide()
            holder.acceptButton.show()
            holder.declineButton.show()
            // The lambdas capture this bind's offer, and a later bind replaces them, so a reused
            // holder never reports the old offer's id.
            holder.acceptButton.setOnClickListener { listener.onAccept(offer.offerId) }
            holder.declineButton.setOnClickListener { listener.onDecline(offer.offerId) }

            // Handle expiration
            holder.timer?.cancel()
            // Drops the timer from an earlier bind so that an old offer's onFinish cannot report
            // expiry through this holder; in the expired branch it stays null, so the start call
            // below does nothing.
            holder.timer = null

            // timestamp and timeReceived are in seconds and loginTimestamp in milliseconds. Offers
            // already past their end report expiry at once and start no timer.
            if (offer.timestamp <= loginTimestamp / 1000) {
                holder.progressBar.hide()
                // This runs during binding, so the same expired offer is reported again each time
                // its row is rebound.
                listener.onExpired(offer.offerId)
            } else {
                holder.progressBar.show()
                // The maximum is the offer's whole lifetime in ms: timestamp 1000 and timeReceived
                // 940 give 60000.
                holder.progressBar.setMax(
                    offer
                        .run {
                            (timestamp - timeReceived) * 1_000
                        }
                        .toInt()
                )
                // The progress is the remaining ms: with loginTimestamp 970000, 1000*1000 - 970000
                // = 30000, so the bar starts half full and shrinks.
                holder.progressBar.setProgress(
                    offer
                        .run {
                            (timestamp * 1_000) - loginTimestamp
                        }
                        .toInt()
                )
                // Counts down the same remaining ms and ticks every 100 ms, so the bar keeps
                // matching the max set above.
                holder.timer = object : CountDownTimer(
                    offer.run {
                        (timestamp * 1000) - loginTimestamp
                    }, 100
                ) {
                    override fun onTick(millisUntilFinished: Long) {
                        holder.progressBar.setProgress(millisUntilFinished.toInt())
                        // Resolved on every tick from the theme attribute, falling back to
                        // ChatColors.progressTint when the attribute is not set.
                        val color = AppUtils.resolveThemeColor(
                            context = context,
                            attrResId = AttrIds.progressColor,
                            defaultColor = ContextCompat.getColor(
                                holder.progressBar.context,
                                ChatColors.progressTint
                            )
                        )
                        // SRC_IN tints only the drawn progress with the resolved colour.
                        holder.progressBar.progressDrawable?.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN))
                    }

                    override fun onFinish() {
                        // Only reports the expiry; removing or changing the row is left to the
                        // listener.
                        listener.onExpired(offer.offerId)
                    }
                }
            }
            holder.timer?.start()


        } else {

            // An offer waiting for confirmation shows the container and no actions or countdown.
            holder.container.show()
            holder.acceptButton.hide()
            holder.declineButton.hide()
            holder.progressBar.hide()

            // Stops any countdown left from an earlier bind of this holder.
            holder.timer?.cancel()
        }

        // Runs in both branches, so a reused card always gets the background for its current
        // state.
        holder.setWaitingConfirm(offer.waitingConfirm)
    }

    /**
     * Cancels the timer so that it cannot keep ticking a holder that gets bound to another offer.
     */
    override fun onViewRecycled(holder: OfferViewHolder) {
        holder.itemView.clearAnimation()
        holder.timer?.cancel()
        holder.timer = null

        super.onViewRecycled(holder)
    }

    fun updateOffers(newOffers: List<AuctionOffer>) {
        // True only when the list goes from empty to non-empty or back, e.g. itemCount 0 and 3 new
        // offers; && binds tighter than ||.
        val animate =  itemCount == 0 && newOffers.isNotEmpty() || itemCount != 0 && newOffers.isEmpty()

        // The diff must run against the old list before offers is replaced.
        val diffResult = DiffUtil.calculateDiff(
            OfferDiffCallback(offers, newOffers)
        )
        offers = newOffers
        // Dispatched after the assignment, because the binds it triggers read offers.
        diffResult.dispatchUpdatesTo(this)
        if (animate) {
            // On an empty/non-empty switch, every row is also fully rebound on top of the diff
            // updates.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = offers.size

    /**
     * Looks up the row's views once per holder and owns that row's countdown timer.
     */
    class OfferViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(ResourceIds.offerTitle)
        val subtitle: TextView = itemView.findViewById(ResourceIds.offerSubtitle)
        val price: TextView = itemView.findViewById(ResourceIds.offerPrice)
        val expiry: TextView = itemView.findViewById(ResourceIds.offerExpiry)
        val acceptButton: Button = itemView.findViewById(ResourceIds.acceptButton)
        val declineButton: Button = itemView.findViewById(ResourceIds.declineButton)
        val progressBar: ProgressBar = itemView.findViewById(ResourceIds.offerProgress)
        val container: View = itemView.findViewById(ResourceIds.offerContainer)
        var timer: CountDownTimer? = null

        /**
         * Assumes the item layout's root is a CardView; any other root throws ClassCastException.
         */
        fun setWaitingConfirm(waitingConfirm: Boolean) {
            val colorId = if (waitingConfirm) ChatColors.waitingConfirmBackground else ChatColors.offerBackground
            (itemView as CardView).setCardBackgroundColor(
                ContextCompat.getColor(itemView.context, colorId)
            )
        }
    }
}
