/*
 * Shows address search results under a fixed header row in a RecyclerView. Position 0 is always
 * the header, bound with the selection-mode flags. Later positions are address rows offset by one,
 * or a single empty-state row when a non-blank query has no items. updateItems replaces the list
 * and query and redraws everything, while refreshHeader and setSelectionMode redraw only position
 * 0.
 */
package ui.address

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.AddressItemBinding
import app.binding.EmptyStateBinding
import app.binding.HeaderItemBinding
import app.place.RouteAddress
import app.strings.StringManager
import com.priravik.priravik.feature.address_search.AddressSearchResultItem
import com.priravik.priravik.struct.ServiceRoutePoint
import kotlin.math.max
import ui.address.holder.AddressHolder
import ui.address.holder.HintHolder
import ui.address.holder.SelectAddressHolder

class AddressSearchAdapter(
    private val stringManager: StringManager,
    private val onSelected: (item: RouteAddress, position: Int) -> Unit,
    private val onServicePointSelected: (point: ServiceRoutePoint) -> Unit,
    private val onSearchByGeo: () -> Unit,
    private val onAddressOnMap: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<AddressSearchResultItem> = emptyList()
    private var selectByGeo = false
    private var selectOnMapOnly = true

    fun updateItems(
        items: List<AddressSearchResultItem>,
        query: String
    ) {
        this.query = query
        this.items = items
        notifyDataSetChanged()
    }

    fun refreshHeader() {
        notifyItemChanged(0)
    }

    fun setSelectionMode(selectByGeo: Boolean, selectOnMapOnly: Boolean) {
        this.selectByGeo = selectByGeo
        this.selectOnMapOnly = selectOnMapOnly
        notifyItemChanged(0)
    }

    /**
     * Null until the first updateItems call. A null or blank query adds no empty-state row.
     */
    private var query: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val binding = HeaderItemBinding.inflate(inflater, parent, false)
                SelectAddressHolder(
                    binding,
                    onServicePointSelected,
                    onSearchByGeo,
                    onAddressOnMap
                )
            }

            VIEW_TYPE_ADDRESS_ITEM -> {
                val binding = AddressItemBinding.inflate(inflater, parent, false)
                AddressHolder(binding)
            }

            else -> {
                // Any view type other than header or address gets the empty-state layout, and
                // getItemViewType returns only VIEW_TYPE_EMPTY for that case.
                val binding = EmptyStateBinding.inflate(inflater, parent, false)
                HintHolder(binding)
            }
        }
    }

    override fun getItemCount(): Int {
        // With 3 items the count is 1 + 3 = 4. With no items and the query "ab" it is 1 + 1 = 2,
        // the header plus the empty state. With no items and a blank query it is 1, the header
        // alone.
        return 1 + max(items.size, if (query.isNullOrBlank()) 0 else 1)
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> VIEW_TYPE_HEADER
            // When items exist, every non-header position is an address row. Otherwise the only
            // other row is the empty state at position 1.
            items.isNotEmpty() -> VIEW_TYPE_ADDRESS_ITEM
            else -> VIEW_TYPE_EMPTY
        }
    }

    /**
     * The empty-state type has no branch here, so a HintHolder is never bound with data. The as?
     * casts skip binding if a holder of another type arrives.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_HEADER -> (holder as? SelectAddressHolder)?.bind(
                selectByGeo,
                selectOnMapOnly,
                stringManager
            )

            VIEW_TYPE_ADDRESS_ITEM -> (holder as? AddressHolder)?.bind(
                data = items.getOrNull(position - 1),
                query = query,
                stringManager = stringManager,
                callbacks = onSelected
            )
        }
    }

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ADDRESS_ITEM = 1
        private const val VIEW_TYPE_EMPTY = 2
    }
}
