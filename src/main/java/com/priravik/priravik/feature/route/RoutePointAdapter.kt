/*
 * Shows an editable list of route points, with the first row as the start, the last as the end,
 * and any rows between as numbered stops. When adding is allowed, an extra row after the points
 * lets the user add one. Clicks, removals and drags change the shared items list in place and then
 * tell the listener. Drag-and-drop runs through an ItemTouchHelper that is attached when the
 * adapter joins a RecyclerView. While a drag is in progress, onMove records the first source
 * position and the latest target position, and clearView reports the net move once when the drag
 * ends.
 */
package com.priravik.priravik.feature.route

import android.graphics.Canvas
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import attrs.AttrIds
import binding.RoutePointBinding
import colors.ChatColors
import app.ui.graphics.AvatarBitmaps
import icons.IconResources
import app.place.RouteAddress
import androidx.core.view.ViewCompat
import strings.StringRes
import app.ui.dpToPxInt
import app.ui.expandTouchArea
import app.ui.resolveThemeAttr

/**
 * The items list is edited directly by removals, swaps and setOrAddItem, so the caller's list and
 * the rows stay in step. A null pointOptions hides the add row, and canRemoveAt then allows every
 * change.
 */
class RoutePointAdapter(
    private val pointOptions: RoutePointOptions?,
    private val items: MutableList<RouteAddress>,
    private val callbacks: RoutePointListener?
) : RecyclerView.Adapter<RoutePointAdapter.RoutePointViewHolder>() {

    /**
     * An onItemClick position of -1 means the add row was tapped rather than an existing point.
     */
    interface RoutePointListener {
        fun onItemMove(fromPosition: Int, toPosition: Int)
        fun onItemClick(position: Int)
        fun onItemRemove(position: Int)
    }

    class RoutePointOptions(
        private val placeId: Int?,
        private val allowAddPoint: Boolean,
        private val allowChangeEndPoint: Boolean,
        private val allowChangeAdditionalPoints: Boolean
    ) {
        fun isAddPointAllowed(): Boolean = allowAddPoint

        fun isAdditionalPointsChangeAllowed(): Boolean = allowChangeAdditionalPoints

        fun isEndPointChangeAllowed(): Boolean = allowChangeEndPoint

        fun getPlaceId(): Int? = placeId
    }

    class RoutePointViewHolder(val binding: RoutePointBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * For example, with 3 points and adding allowed, this returns 4 and the add row sits at
     * position 3.
     */
    override fun getItemCount(): Int {
        // An extra trailing row is shown for adding a new point
        return if (pointOptions?.isAddPointAllowed() == true) {
            items.size + 1
        } else {
            items.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoutePointAdapter.RoutePointViewHolder {
        val binding = RoutePointBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RoutePointViewHolder(binding)
    }

    /**
     * Any position at or past the end appends the item. The row that was last before the append is
     * refreshed because its icon and label change from end point to intermediate point. Any
     * exception thrown here is swallowed.
     */
    fun setOrAddItem(position: Int, item: RouteAddress) {
        try {
            if (position < items.size) {
                items[position] = item
                notifyItemChanged(position)
            } else {
                items.add(item)
                notifyItemInserted(items.lastIndex)
                notifyItemChanged(items.lastIndex - 1)
            }
        } catch (ignore: Throwable) {
            // NOTHING
        }
    }

    /**
     * The last point is governed by the end-point permission and every other point by the
     * additional-points permission. When pointOptions is null, both checks return true. The same
     * check also decides whether the drag handle is shown and whether a row can be a drop target.
     */
    private fun canRemoveAt(position: Int): Boolean {
        return if (position == items.size - 1) {
            pointOptions?.isEndPointChangeAllowed() ?: true
        } else {
            pointOptions?.isAdditionalPointsChangeAllowed() ?: true
        }
    }

    // region Events ==================================================================================================

    private fun onItemClicked(holder: RoutePointAdapter.RoutePointViewHolder, adapter: RoutePointAdapter, view: View) {
        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
            adapter.callbacks?.onItemClick(holder.bindingAdapterPosition)
        }
    }

    /**
     * The add row has no item behind it, so -1 is passed instead of a position.
     */
    private fun onAddClicked(adapter: RoutePointAdapter, view: View) {
        adapter.callbacks?.onItemClick(-1)
    }

    /**
     * The holder's current bindingAdapterPosition is used rather than the position captured at
     * bind time, which can be stale after moves or earlier removals. The neighbouring rows are
     * refreshed because the start, end and number labels depend on position.
     */
    private fun onRemoveClicked(holder: RoutePointAdapter.RoutePointViewHolder, adapter: RoutePointAdapter, position: Int, view: View) {
        val adapterPosition = holder.bindingAdapterPosition
        if (adapterPosition != RecyclerView.NO_POSITION) {
            adapter.items.removeAt(adapterPosition)
            adapter.notifyItemRemoved(adapterPosition)
            adapter.notifyItemRangeChanged(adapterPosition - 1, adapter.items.size - adapterPosition + 1)
            adapter.callbacks?.onItemRemove(adapterPosition)
        }
    }

    /**
     * Long-press dragging is turned off, so a drag starts only when the handle is touched.
     * Returning true on ACTION_DOWN consumes the gesture.
     */
    private fun onDragTouched(adapter: RoutePointAdapter, holder: RoutePointAdapter.RoutePointViewHolder, view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            view.performHapticFeedback(25)
            adapter.itemTouchHelper.startDrag(holder)
            return true
        }
        return false
    }

    // endregion Events ==================================================================================================

    private val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {

        // This keeps the position where the current drag started. It is set only on the first
        // onMove of a drag and reset in clearView.
        private var fromPosition = RecyclerView.NO_POSITION

        // This keeps the most recent target of the current drag, so clearView can report one net
        // move instead of each step.
        private var toPosition = RecyclerView.NO_POSITION

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Only the rows from 1 to items.size - 1 can be dragged, which leaves out the start
            // point at 0 and the add row at items.size. With 4 points, rows 1, 2 and 3 can be
            // dragged.
            val dragFlags = if (viewHolder.bindingAdapterPosition in 1..(items.size - 1)) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0
            return makeMovementFlags(dragFlags, 0)
        }

        override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // Nothing can be dropped onto the start point or the add row. Nothing can be dropped
            // onto the end point either, unless the end point may be changed.
            return target.bindingAdapterPosition > 0 && target.bindingAdapterPosition < items.size && canRemoveAt(target.bindingAdapterPosition)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            try {
                val fromPosition = viewHolder.bindingAdapterPosition
                val toPosition = target.bindingAdapterPosition
                // Each step swaps the two neighbours in place. Dragging from 1 to 3 goes 1→2 and
                // then 2→3, and the item ends up at index 3.
                items[fromPosition] = items[toPosition].also { items[toPosition] = items[fromPosition] }
                recyclerView.adapter?.notifyItemMoved(fromPosition, toPosition)
                // The payload-based change notices rebind both rows, so their number badges and
                // start or end labels match their new positions.
                recyclerView.adapter?.notifyItemChanged(fromPosition, Unit)
                recyclerView.adapter?.notifyItemChanged(toPosition, Unit)
                // For the drag from 1 to 3 through 2, this field stays 1 while toPosition becomes
                // 3, so clearView reports onItemMove(1, 3).
                if (this.fromPosition == RecyclerView.NO_POSITION) this.fromPosition = fromPosition
                this.toPosition = toPosition
                return true
            } catch (ignore: Throwable) {
                // NOTHING
            }
            return false
        }

        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // NOTHING
        }

        override fun isItemViewSwipeEnabled(): Boolean {
            return true
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            // This undoes every visual change made in onChildDraw(), because the view will be recycled for
            // other rows.
            viewHolder.itemView.translationX = 0F
            viewHolder.itemView.translationY = 0F
            ViewCompat.setElevation(viewHolder.itemView, 0F)
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT)
            if (viewHolder is RoutePointAdapter.RoutePointViewHolder) {
                viewHolder.binding.vLinkTop.alpha = 0.5F
                viewHolder.binding.vLinkBottom.alpha = 0.5F
            }
            // Nothing is reported for a drag that never moved or that ended where it started.
            if (fromPosition != RecyclerView.NO_POSITION && toPosition != RecyclerView.NO_POSITION && fromPosition != toPosition) {
                callbacks?.onItemMove(fromPosition, toPosition)
            }
            fromPosition = RecyclerView.NO_POSITION
            toPosition = RecyclerView.NO_POSITION
        }

        // The translation is applied by hand here, without calling super. The dragged row gets a
        // high elevation so it is drawn above its neighbours, and its link lines are hidden while
        // the user holds it.
        override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                       dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
            viewHolder.itemView.translationX = dX
            viewHolder.itemView.translationY = dY
            if (isCurrentlyActive) {
                ViewCompat.setElevation(viewHolder.itemView, 9999F)
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView.context, ChatColors.draggedRowBackground))
                if (viewHolder is RoutePointAdapter.RoutePointViewHolder) {
                    viewHolder.binding.vLinkTop.alpha = 0F
                    viewHolder.binding.vLinkBottom.alpha = 0F
                }
            }
        }
    })

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The drag helper is bound to the RecyclerView here and released in onDetachedFromRecyclerView, so it never
        // outlives the list.
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        itemTouchHelper.attachToRecyclerView(null)
    }

    /**
     * Rows are rebound after every move and removal, so all position-dependent styling is worked
     * out again from the current position on each bind.
     */
    override fun onBindViewHolder(holder: RoutePointViewHolder, position: Int) {
        with (holder.binding) {
            // A position equal to items.size can only be the add row, because getItemCount adds
            // that row only when adding is allowed.
            if (position == items.size) {
                bindAddRow(holder)
                return
            }

            // If a position falls outside the list, the bind stops and the row stays as it was.
            val item = items.getOrNull(position) ?: return

            with (holder.itemView.context) {
                root.setOnClickListener { v: View -> onItemClicked(holder, this@RoutePointAdapter, v) }

                if (position == 0) {
                    vLinkTop.visibility = View.GONE
                    vLinkBottom.visibility = View.VISIBLE
                    ivIcon.setColorFilter(ContextCompat.getColor(this, ChatColors.startPointTint))
                } else {
                    vLinkTop.visibility = View.VISIBLE
                    vLinkBottom.visibility = View.VISIBLE
                    ivIcon.colorFilter = null
                }

                ivIcon.setImageResource(when {
                    position == 0 -> {
                        IconResources.startPoint
                    }
                    position == items.lastIndex -> {
                        IconResources.endPoint
                    }
                    else -> {
                        0
                    }
                })

                // With more than 2 points, each intermediate row shows a numbered badge in place
                // of the icon. With 4 points, rows 1 and 2 show "1" and "2".
                if (items.size > 2) {
                    if (position > 0 && position < items.lastIndex) {
                        ivIcon.setImageBitmap(AvatarBitmaps.createBadgeBitmap(
                            size = 24,
                            color = ContextCompat.getColor(this, ChatColors.accent),
                            textColor = Color.WHITE,
                            text = position.toString(),
                            textSize = 14,
                            drawIcon = false,
                            context = this
                        ))
                    }
                }

                tvDescription.visibility = View.VISIBLE
                tvDescription.setText(when {
                    position == 0 -> {
                        StringRes.startPoint
                    }
                    position == items.lastIndex -> {
                        StringRes.endPoint
                    }
                    else -> {
                        StringRes.intermediatePoint
                    }
                })
                // The place id comes from the options and may be null.
                tvTitle.text = item.getFormattedAddress(pointOptions?.getPlaceId())
                tvTitle.setTextColor(resolveThemeAttr(AttrIds.titleTextColor))
                tvSubtitle.text = item.getDisplayText(true)
                // The subtitle collapses when the display text is blank, so rows without extra
                // detail take less height.
                tvSubtitle.visibility = if (tvSubtitle.text.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                // The start point can never be removed. Other rows follow canRemoveAt.
                bRemove.visibility = if (position > 0 && canRemoveAt(position)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                bRemove.expandTouchArea(bDrag.context.dpToPxInt(32))
                bRemove.setOnClickListener { v: View -> onRemoveClicked(holder, this@RoutePointAdapter, position, v) }

                // The drag handle uses the same rule as the remove button, so a row that can be
                // removed can also be reordered.
                bDrag.visibility = if (position == 0 || !canRemoveAt(position)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                bDrag.expandTouchArea(bDrag.context.dpToPxInt(32))
                bDrag.setOnTouchListener { v, event -> onDragTouched(this@RoutePointAdapter, holder, v, event) }
            }
        }
    }

    /**
     * Holders are recycled between point rows and the add row, so the listeners and views that
     * point rows set are cleared or hidden here. The root click is also replaced so that a tap
     * adds a point.
     */
    private fun bindAddRow(holder: RoutePointViewHolder) {
        with (holder.binding) {
            vLinkTop.visibility = View.VISIBLE
            vLinkBottom.visibility = View.GONE
            ivIcon.colorFilter = null
            ivIcon.setImageResource(IconResources.addPoint)
            tvDescription.visibility = View.GONE
            tvTitle.setText(StringRes.addPoint)
            tvTitle.setTextColor(ContextCompat.getColor(holder.itemView.context, ChatColors.accent))
            bRemove.setOnClickListener(null)
            bRemove.visibility = View.GONE
            bDrag.setOnClickListener(null)
            bDrag.visibility = View.GONE
            root.setOnClickListener { v: View -> onAddClicked(this@RoutePointAdapter, v) }
        }
    }

}
