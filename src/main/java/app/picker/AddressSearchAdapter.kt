/*
 * Renders address search results as a list with a fixed header row, then either the result rows or
 * a single placeholder row. updateItems replaces the results and the query together and redraws
 * everything. The query decides whether the placeholder appears and is also used to highlight
 * matches in titles. Taps go to the Listener: result rows and the header's selectOnMap view call
 * onAddressSelected, and the orderWithoutAddress view calls onPointSelected.
 */
package app.picker

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.AddressItemBinding
import app.binding.EmptyStateBinding
import app.binding.HeaderItemBinding
import app.highlight.TextHighlighter
import app.place.RouteAddress
import util.FeatureFlags
import app.stringres.StringRes
import app.strings.StringManager
import app.text.firstLetterOrDefault
import com.priravik.priravik.feature.address_search.AddressSearchResultItem
import com.priravik.priravik.struct.ServiceRoutePoint

class AddressSearchAdapter(
    private val allowOrderWithoutAddress: Boolean,
    private val listener: Listener,
    private val stringManager: StringManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids returned by getItemViewType; onCreateViewHolder treats any value other than
     * the first two as the placeholder.
     */
    companion object {
        private const val TYPE_ACTIONS = 0
        private const val TYPE_ITEM = 1
        private const val TYPE_PROGRESS = 2
    }

    /**
     * Result rows pass their item's routePointResponse, while the header's selectOnMap view passes
     * a null address.
     */
    interface Listener {
        /**
         * Вызывается при выборе адреса из списка.
         *
         * @param response выбранный адрес; null, если адрес не выбран.
         *
         * @param listPosition индекс результата в списке.
         */
        fun onAddressSelected(response: RouteAddress?, listPosition: Int?)

        /**
         * Вызывается при выборе заказа без адреса.
         */
        fun onPointSelected(point: ServiceRoutePoint?)
    }

    /**
     * Both start empty, so before the first updateItems the list shows only the header row.
     */
    private var items: List<AddressSearchResultItem> = emptyList()
    private var query: String? = null

    /**
     * A full redraw is used because the row count and the type of every row after the header can
     * change together.
     */
    fun updateItems(items: List<AddressSearchResultItem>, query: String) {
        this.query = query
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ACTIONS -> OrderWithoutAddressViewHolder(
                binding = HeaderItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            TYPE_ITEM -> AddressViewHolder(
                binding = AddressItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            else -> ProgressViewHolder(
                EmptyStateBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    /**
     * One header row plus either the result count or a single placeholder. For example, 3 results
     * give 4 rows; 0 results with query "ab" give 2 rows (header, placeholder); 0 results with a
     * blank query give 1 row.
     */
    override fun getItemCount() =
        1 + (if (items.isEmpty() && !query.isNullOrBlank()) 1 else items.size)

    /**
     * Position 0 is always the header. The placeholder exists only when items is empty, so any
     * later position is a result row exactly when items is non-empty.
     */
    override fun getItemViewType(position: Int) = when {
        position == 0 -> TYPE_ACTIONS
        items.isNotEmpty() -> TYPE_ITEM
        else -> TYPE_PROGRESS
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // TYPE_PROGRESS needs no binding; the as? casts skip binding when the holder is not of the
        // expected class.
        when (getItemViewType(position)) {
            TYPE_ACTIONS -> {
                val orderWithoutAddressVH = holder as? OrderWithoutAddressViewHolder
                orderWithoutAddressVH?.setOrderWithoutAddressVisible(allowOrderWithoutAddress)
            }
            TYPE_ITEM -> {
                // Positions are offset by one for the header, so position 1 binds items[0];
                // getOrNull skips indexes outside the list.
                items.getOrNull(position - 1)
                    ?.let { ((holder as? AddressViewHolder))?.bind(it, query) }
            }
        }
    }

    private inner class AddressViewHolder(
        private val binding: AddressItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            // The listener is set once when the holder is created and looks up the item at tap
            // time, using n() - 1 against the current list. A recycled holder therefore reports
            // whatever item that index holds now, and the same index is passed as listPosition.
            binding.root.setOnClickListener {
                items.getOrNull(n() - 1)?.let {
                    listener.onAddressSelected(it.routePointResponse, n() - 1)
                }
            }
        }

        fun bind(data: AddressSearchResultItem, query: String?) {
            with(binding) {
                // The title is highlighted against the query passed to this bind, and the subtitle
                // is hidden when blank.
                title.setText(TextHighlighter.highlightMatch(data.title, query))
                subTitle.setText(data.subTitle)
                subTitle.visibility = (if (data.subTitle.isNotBlank()) View.VISIBLE else View.GONE)
                // A zero or negative distance hides the distance label altogether.
                if (data.distanceFromUser > 0) {
                    distance.setVisibility(View.VISIBLE)
                    val distanceFromUser = data.distanceFromUser
                    // Distance bands, for example: 850 uses the meters string with 850; 2500 uses
                    // the kilometers string with 2.5; 42000 uses the whole-kilometers string with
                    // the value divided by 1000; 9999001 and above show the unknown-distance
                    // string.
                    val str = when {
                        distanceFromUser < 1000 -> String.format(
                            FeatureFlags.locale(),
                            itemView.context.getString(StringRes.distanceMeters),
                            distanceFromUser
                        )
                        1000 <= distanceFromUser && distanceFromUser < 10000 -> String.format(
                            FeatureFlags.locale(),
                            itemView.context.getString(StringRes.distanceKilometers),
                            distanceFromUser / 1000.0f
                        )
                        10000 <= distanceFromUser && distanceFromUser < 9999001 -> String.format(
                            FeatureFlags.locale(),
                            itemView.context.getString(StringRes.distanceKilometersWhole),
                            distanceFromUser / 1000
                        )
                        else -> itemView.context.getString(StringRes.distanceUnknown)
                    }
                    distance.setText(str)
                } else {
                    distance.setVisibility(View.GONE)
                }
            }

            // A zero markerColor hides the letter badge. Otherwise the badge's current background
            // is tinted when it is a GradientDrawable, and the badge shows the title's first
            // letter in upper case, with "?" passed as the fallback.
            if (data.markerColor != 0) {
                (binding.icon.background?.current as? GradientDrawable)
                    ?.setColor(data.markerColor)

                binding.icon.text = data.title.firstLetterOrDefault("?").uppercase()
                binding.icon.visibility = View.VISIBLE
            } else {
                binding.icon.visibility = View.GONE
            }
        }
    }

    private inner class OrderWithoutAddressViewHolder(
        private val binding: HeaderItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Reports a null address to the listener, with n() - 1 as listPosition.
            binding.selectOnMap.setOnClickListener {
                listener.onAddressSelected(null, n() - 1)
            }
            binding.orderWithoutAddress.setOnClickListener {
                // A new ServiceRoutePoint is created on each tap, titled with the resolved
                // orderWithoutAddressTitle string.
                listener.onPointSelected(ServiceRoutePoint(stringManager.getString(StringRes.orderWithoutAddressTitle)))
            }
        }

        /**
         * Runs on every header bind with the constructor flag, which is fixed for the adapter's
         * lifetime.
         */
        fun setOrderWithoutAddressVisible(isOrderWithoutAddressAllowed: Boolean) {
            binding.orderWithoutAddress.visibility =
                if (isOrderWithoutAddressAllowed) View.VISIBLE else View.GONE
        }
    }

    /**
     * Placeholder row with no binding logic, shown only when there are no results for a non-blank
     * query.
     */
    private inner class ProgressViewHolder(binding: EmptyStateBinding) :
        RecyclerView.ViewHolder(binding.root)
}
