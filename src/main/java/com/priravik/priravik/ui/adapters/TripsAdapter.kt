/*
 * Shows the rider's trips as plain text rows, each built from the ride item that toRideItem
 * derives from the trip and the listener's place id. The adapter holds the current rows and city
 * id; updateTrips replaces both and lets DiffUtil work out the row changes, while removeByIds
 * filters rows and redraws the whole list. Each bind wires a tap and a long-press popup to the
 * trip, and every user action goes out through TripActionListener.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.strings.StringManager
import app.trips.TripsDiffCallback
import com.priravik.priravik.feature.feedback.bindtrip.toRideItem
import com.priravik.priravik.struct.TypedTripItem
import resources.StringRes

/**
 * The rider's trips, one row each (date, route, status, price). A tap opens the trip; a long
 * press opens its menu: repeat, return trip, delete from the history.
 */
class TripsAdapter(
    private val stringManager: StringManager,
    private val listener: TripActionListener,
    private val isDarkTheme: Boolean,
    private val context: Context,
    private var items: MutableList<AdapterItem>,
    private var cityId: Int,
) : RecyclerView.Adapter<TripsAdapter.TripHolder>() {

    /**
     * The adapter only calls out through this; getTripIndex runs again on every bind.
     */
    interface TripActionListener {
        /** The place id the route addresses are formatted for. */
        fun getTripIndex(item: TypedTripItem?): Int?
        fun onMenuAction(item: TypedTripItem?, repeat: Boolean)
        fun onTripClicked(item: TypedTripItem?)
        fun onDeleteTripFromHistory(item: TypedTripItem?)
        fun onTripMenuOpened(item: TypedTripItem?)
    }

    sealed class AdapterItem

    data class TripItem(val trip: TypedTripItem) : AdapterItem() {
        /**
         * A row's id is its trip's end time, so removeByIds matches ids against end times, and two
         * trips that end at the same time are removed together.
         */
        val id: Long get() = trip.endTime
        /** The trip's status code. */
        val tripName: String? get() = trip.description
    }

    class TripHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * Applies the new list as item changes (a changed city redraws every row). Returns true once
     * the changes are dispatched.
     */
    fun updateTrips(trips: List<TypedTripItem>, cityId: Int): Boolean {
        val newItems: MutableList<AdapterItem> = trips.map { TripItem(it) }.toMutableList()
        /**
         * The diff is computed against the old rows and old city before either is replaced; items
         * must hold the new list before the dispatch, since the binds it triggers read items.
         */
        val diff = DiffUtil.calculateDiff(TripsDiffCallback(items, newItems, this.cityId, cityId))
        items = newItems
        this.cityId = cityId
        diff.dispatchUpdatesTo(this)
        return true
    }

    /** Removes the rows of the given trip ids. */
    fun removeByIds(ids: List<Long>) {
        // Example: rows with ids 10, 20, 30 and ids [20, 40] leave 10 and 30; the sizes differ (2
        // against 3), so the list is replaced.
        val newItems = items.filterNot { it is TripItem && it.id in ids }.toMutableList()
        // Nothing matched, so no redraw is requested.
        if (newItems.size == items.size) return
        items = newItems
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripHolder {
        val text = TextView(parent.context).apply {
            // 16 dp in pixels: at density 2.0 the padding is 32 px on each side.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return TripHolder(text)
    }

    override fun onBindViewHolder(holder: TripHolder, position: Int) {
        // A row that is not a TripItem is left unbound.
        val trip = (items[position] as? TripItem)?.trip ?: return
        val ride = toRideItem(trip, listener.getTripIndex(trip), context)
        // Null parts are dropped and the rest go on separate lines; route addresses skip nulls and
        // join with arrows, so [A, null, B] gives "A → B", and a blank route is left out. A null
        // ride gives empty text.
        holder.text.text = listOfNotNull(
            ride?.createdAt,
            ride?.routeAddresses?.filterNotNull()?.joinToString(" → ")?.takeIf { it.isNotBlank() },
            ride?.shortStatus,
            ride?.paymentInfo?.price
        ).joinToString("\n")
        // Both listeners are set again on every bind, so a recycled view always acts on the trip
        // it currently shows.
        holder.text.setOnClickListener { listener.onTripClicked(trip) }
        holder.text.setOnLongClickListener { view ->
            listener.onTripMenuOpened(trip)
            PopupMenu(view.context, view).apply {
                menu.add(0, MENU_REPEAT, 0, stringManager.getString(StringRes.trip_repeat))
                menu.add(0, MENU_RETURN, 1, stringManager.getString(StringRes.trip_return))
                menu.add(0, MENU_DELETE, 2, stringManager.getString(StringRes.trip_delete))
                // Delete goes to onDeleteTripFromHistory; repeat calls onMenuAction with true, and
                // return falls into the else branch with false.
                setOnMenuItemClickListener {
                    when (it.itemId) {
                        MENU_DELETE -> listener.onDeleteTripFromHistory(trip)
                        else -> listener.onMenuAction(trip, it.itemId == MENU_REPEAT)
                    }
                    true
                }
            }.show()
            // Returning true consumes the long press, so the tap listener does not also fire.
            true
        }
    }

    private companion object {
        /**
         * The ids only need to be distinct; MENU_RETURN is never compared directly and is handled
         * by the else branch.
         */
        const val MENU_REPEAT = 1
        const val MENU_RETURN = 2
        const val MENU_DELETE = 3
    }
}
