/*
 * Supplies route points to a RecyclerView and shows each one with a RoutePointViewHolder. The
 * holder draws it from the shared context, design flag, options and callbacks. updateItems swaps
 * in a new list and options. If the item count is unchanged, visible items get an animated rebind
 * through the payload path; otherwise the whole list is refreshed. The attached RecyclerView is
 * kept so item state can be read from its holders. A holder's animations are ended and cleared
 * when it is recycled.
 */
package route

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.graphics.AnimationHelper
import app.ui.routepoint.RoutePointViewHolder

open class RouteAdapter(
    private val context: Context,
    private var isNewDesign: Boolean,
    private val callbacks: Callbacks?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every method defaults to a no-op, so implementers override only the events they need. The
     * adapter calls onItemClick itself and passes the rest on to the holder.
     */
    interface Callbacks {
        fun onItemClick(index: Int, item: RouteAdapterItem) = Unit
        fun onItemRemoveClick(position: Int, item: RouteAdapterItem) = Unit
        fun onItemInserted(position: Int, item: RouteAdapterItem) = Unit
        fun onItemAddClick(index: Int, item: RouteAdapterItem) = Unit
        fun onItemCommentClearClick(position: Int, item: RouteAdapterItem) = Unit
    }

    companion object {
        // Payload for partial rebinds that animate the content change of an existing item
        sealed class ChangeContentPayload(val id: String) {
            object ChangeExistingItemContent : ChangeContentPayload("ChangeExistingItemContent")
        }
    }

    /**
     * Set while the adapter is attached and null otherwise, so holder lookups fail quietly after
     * detachment.
     */
    private var recyclerView: RecyclerView? = null
    private var items = mutableListOf<RouteAdapterItem>()
    private var options = RouteAdapterOptions()

    fun hasVisibleItems(): Boolean {
        if (items.isEmpty()) return false
        // True only when at least one item is flagged visible.
        return items.any { it.isVisible }
    }

    fun notifySelected(position: Int) {
        // An out-of-range position does nothing instead of throwing.
        val item = items.getOrNull(position) ?: return
        callbacks?.onItemClick(index = position, item = item)
    }

    /**
     * False when detached, when the position has no laid-out holder, or when its holder is another
     * type.
     */
    fun isItemLoading(position: Int): Boolean =
        (recyclerView?.findViewHolderForAdapterPosition(position) as? RoutePointViewHolder)
            ?.isCollapsed() ?: false

    fun updateItems(list: List<RouteAdapterItem>, value: RouteAdapterOptions) {
        // For example, replacing 3 items with 3 gives a range change over 0..3 with the animation
        // payload, while going from 3 to 4 refreshes everything.
        val needNotifyDatasetChanged = items.size != list.size
        items.clear()
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list are not seen.
        items.addAll(list)
        options = value
        if (needNotifyDatasetChanged) {
            notifyDataSetChanged()
        } else {
            notifyItemRangeChanged(
                0,
                itemCount,
                ChangeContentPayload.ChangeExistingItemContent
            )
        }
    }

    fun setNewDesign(value: Boolean) {
        // A full refresh is used because every holder's layout depends on the design flag.
        isNewDesign = value
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * All rows share one layout, so a single view type is used.
     */
    override fun getItemViewType(position: Int): Int = 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RoutePointViewHolder(
            itemView = LayoutInflater.from(parent.context).inflate(
                RoutePointViewHolder.getLayoutRes(),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is checked; any other or missing payload falls back to a plain
        // bind.
        when (payloads.firstOrNull()) {
            is ChangeContentPayload.ChangeExistingItemContent -> {
                val item = items.getOrNull(position)
                if (item?.isVisible == true) {
                    when (holder) {
                        is RoutePointViewHolder -> {
                            // Cancelling the animation with the same id first keeps quick
                            // successive updates from stacking animators on one view.
                            holder.cancelAnimation(ChangeContentPayload.ChangeExistingItemContent.id)
                            holder.startAnimation(
                                payload = ChangeContentPayload.ChangeExistingItemContent.id,
                                animator = AnimationHelper.animateLayoutChange(
                                    view = holder.itemView,
                                    durationMillis = 200L,
                                    doLayoutChanges = {
                                        onBindViewHolder(holder, position)
                                    },
                                    doOnEnd = {
                                        holder.itemView.layoutParams.height =
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        holder.itemView.requestLayout()
                                    }
                                )
                            )
                        }
                        else -> onBindViewHolder(holder, position)
                    }
                } else {
                    // Hidden items are rebound without animation.
                    onBindViewHolder(holder, position)
                }
            }
            else -> onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A stale position is skipped quietly.
        val item = items.getOrNull(position) ?: return
        when (holder) {
            is RoutePointViewHolder -> {
                holder.bind(
                    context = context,
                    isNewDesign = isNewDesign,
                    options = options,
                    item = item,
                    callbacks = callbacks
                )
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? RoutePointViewHolder)?.apply {
            // Ends and then clears animations so a reused holder carries no animator from its
            // previous item.
            endAnimations()
            clearAnimations()
        }
    }
}
