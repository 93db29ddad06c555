/*
 * Tells DiffUtil how the old and new trips adapter lists differ. It matches entries by trip id and
 * compares contents using equality, trip name and city.
 */
package app.trips

import androidx.recyclerview.widget.DiffUtil
import com.priravik.priravik.ui.adapters.TripsAdapter

class TripsDiffCallback(
    private val mOldItems: List<TripsAdapter.AdapterItem>,
    private val mNewItems: List<TripsAdapter.AdapterItem>,
    private val oldCityId: Int,
    private val newCityId: Int,
) : DiffUtil.Callback() {

    override fun getOldListSize() = mOldItems.size
    override fun getNewListSize() = mNewItems.size
    override fun areItemsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int,
    ): Boolean {
        // An out-of-range position or a non-TripItem entry becomes null, so two such entries count
        // as the same item because null == null.
        val oItem = mOldItems.getOrNull(oldItemPosition)
        val o = if (oItem is TripsAdapter.TripItem) oItem else null
        val nItem = mNewItems.getOrNull(newItemPosition)
        val n = if (nItem is TripsAdapter.TripItem) nItem else null
        return o?.id == n?.id
    }

    // Items in DRIVER_SET state, or after a city change, are always treated as changed.
    override fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int,
    ): Boolean {
        val n = mNewItems.getOrNull(newItemPosition)
        // The DRIVER_SET check reads tripName from the new item only. A non-TripItem entry yields
        // null and passes that check.
        val tripName = (n as? TripsAdapter.TripItem)?.tripName
        val oldItem = mOldItems.getOrNull(oldItemPosition)
        val newItem = mNewItems.getOrNull(newItemPosition)
        return oldItem == newItem && "DRIVER_SET" != tripName && oldCityId == newCityId
    }
}
