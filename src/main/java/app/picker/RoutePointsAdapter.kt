/*
 * Shows an editable list of route points in a RecyclerView and reports what the user does through
 * Callbacks. Each row is a plain point row or a delivery-style row, chosen by the point's meta
 * type. The adapter works directly on the caller's mutable points list: a drag moves entries
 * through moveItem and reorderPoints, and when the drag ends the whole list of point data is sent
 * to onPointsChanged. onBindViewHolder calls bindPoint, which sets titles, icons and the row tag
 * by position and by whether the point has data; bindPointActions then sets the comment chip, the
 * delete button and the divider. The optional pointSettings decides which positions may be
 * dragged, reordered, edited or deleted, and a PlaceholderItem payload animates a row's height
 * change.
 */
package app.picker

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import app.analytics.BrariTixEvents
import app.applinks.AppUtils
import app.map.di.ServiceHub
import app.place.RouteAddress
import app.colors.ChatColors
import icons.IconResources
import id.AttrIds
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringRes
import app.ride.model.AllowedChangesResponse
import app.routepoint.RoutePoint
import app.ui.dpToPxInt
import app.ui.graphics.AnimationHelper
import app.ui.hide
import app.ui.setInvisible
import app.ui.setOnDebouncedClickListener
import app.ui.setVisibilityState
import app.ui.show
import app.user.GetUserUseCase
import com.google.android.material.chip.Chip
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.tools.StringExtension
import com.priravik.tools.ViewExtension

/**
 * createOrder hides rows whose meta flag isVisibleForCreateDisabled is true. useDragAndDrop
 * decides whether the touch helper is attached. canDragFirstAndEmptyPoints removes the drop and
 * reorder limits on the last row and on empty targets. enableCommentByDefault shows the first
 * row's chip when meta gives no answer. alwaysShowPointCity passes Int.MAX_VALUE instead of the
 * user's placeId to the title formatting.
 */
open class RoutePointsAdapter(
    private val context: Context,
    private val points: MutableList<RoutePoint>,
    val mCallbacks: Callbacks,
    private val createOrder: Boolean = false,
    private val useDragAndDrop: Boolean = true,
    private val canDragFirstAndEmptyPoints: Boolean = false,
    private val enableCommentByDefault: Boolean = true,
    private val alwaysShowPointCity: Boolean = false,
) : RecyclerView.Adapter<RoutePointsAdapter.BaseViewHolder>() {
    /**
     * Holds the attached RecyclerView between onAttachedToRecyclerView and
     * onDetachedFromRecyclerView, and is null at any other time.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Read only by getPointTitle. When it is set, row 0 takes its contact from the sender and
     * later rows take theirs from getReceiverAt(index).
     */
    private var routeInfo: DeliveryInfo? = null
    /**
     * When this is null, isDraggable and reorderPoints place no limits by position, and every chip
     * is enabled. When it is set, its first, middle and last flags limit what each position
     * allows.
     */
    private var pointSettings: AllowedChangesResponse? = null
    /**
     * Drags are vertical only and never start on a long press. The swipe flags from
     * getMovementFlags are always 0, so a row never starts a swipe even though
     * isItemViewSwipeEnabled returns true.
     */
    private val itemTouchHelper =
        ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                when (actionState) {
                    // This highlight stays until the row is bound again, because only
                    // onBindViewHolder resets the background to transparent.
                    ItemTouchHelper.ACTION_STATE_DRAG -> viewHolder?.itemView?.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            ChatColors.dragBackgroundColor
                        )
                    )
                    ItemTouchHelper.ACTION_STATE_IDLE -> {
                        // The IDLE state arrives when a drag or selection ends, even if no row
                        // moved. It sends a new list of every point's pointData, with null entries
                        // for empty points, in the current order.
                        mCallbacks.onPointsChanged(points.map(RoutePoint::pointData).toList())
                    }
                }

            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Returns true whatever moveItem decides. moveItem checks whether the list really
                // changed and notifies the adapter only then.
                moveItem(viewHolder.adapterPosition, target.adapterPosition)
                return true
            }

            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // A row that is not draggable gets no movement flags, so the helper never picks it
                // up.
                return if (viewHolder.adapterPosition.isDraggable()) {
                    makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
                } else {
                    makeMovementFlags(0, 0)
                }
            }

            override fun canDropOver(
                recyclerView: RecyclerView,
                current: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Unless canDragFirstAndEmptyPoints is set, a drop needs more than two points and
                // a target that is not the last row. For example, with 4 points targets 0 to 2 are
                // accepted and 3 is refused; with 2 points no target is accepted.
                return canDragFirstAndEmptyPoints ||
                        (points.size > 2 && target.adapterPosition >= 0 && target.adapterPosition <= points.size - 2)
            }

            override fun isLongPressDragEnabled() = false

            override fun isItemViewSwipeEnabled() = true

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

        })
    private val settings: GetUserUseCase
    private val undoHelper: BrariTixEvents


    /**
     * The last row is checked first and is draggable only when it has data. With settings present,
     * row 0 needs isChangeAllowedFirst and the other rows need isChangeAllowedMiddle. Otherwise
     * the only row refused is an empty row 0. Example: 3 points with isChangeAllowedFirst false
     * gives row 0 false, row 1 decided by the middle flag, and row 2 decided by its data.
     */
    private fun Int.isDraggable(): Boolean {
        return if (this == points.size - 1) {
            !points[this].isPointDataMissing
        } else if (pointSettings != null && (pointSettings?.isChangeAllowedFirst != true && this == 0 ||
                    (pointSettings?.isChangeAllowedMiddle != true && this in 1..points.lastIndex))
        ) {
            false
        } else {
            !(this == 0 && points[0].isPointDataMissing)
        }

    }


    /**
     * Runs after the property initializers above and fills both services from the ServiceHub
     * resolved for the adapter's context.
     */
    init {
        val serviceHub = ServiceHub.resolve(context)
        settings = serviceHub.getTracker()
        undoHelper = serviceHub.getMapSettings()
    }

    abstract inner class RowItem {
        abstract val label: String
    }

    /**
     * Used as a bind payload. position must equal the position being bound for the animation to
     * run, and label is the key for the animator in the holder.
     */
    inner class PlaceholderItem(val position: Int, override val label: String) : RowItem()

    inner class PointViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Animators are stored by payload label so that onViewRecycled can end the ones this
         * holder still holds. A second animator under the same label takes the first one's slot in
         * the map.
         */
        private val animators = mutableMapOf<String, Animator?>()
        val container: ConstraintLayout = itemView.findViewById(ResourceIds.container)
        val chipGroup: ViewGroup = itemView.findViewById(ResourceIds.chipGroup)
        val chip: Chip = itemView.findViewById(ResourceIds.chip)
        val timeView: TextView = itemView.findViewById(ResourceIds.time)
        val deleteButton: View = itemView.findViewById(ResourceIds.deleteButton)
        val divider: View = itemView.findViewById(ResourceIds.divider)

        /**
         * Only drops the references. onViewRecycled calls endAnimations first so that no running
         * animator is left behind.
         */
        fun clearAnimations() {
            animators.clear()
        }

        /**
         * Animator.end() jumps each animator to its final value and runs its end listeners.
         */
        fun endAnimations() {
            animators.values.forEach { it?.end() }
        }


        fun startAnimator(payload: String, animator: Animator) {
            animators[payload] = animator
            animator.start()
        }

    }

    inner class DeliveryViewHolder(itemView: View) : BaseViewHolder(itemView)

    /**
     * A null subtitle is shown as empty text, and the subtitle view's visibility follows whether
     * the text is non-blank.
     */
    private fun BaseViewHolder.bindTitles(title: String?, subtitle: String?) {
        this.title.text = title
        this.subtitle.text = subtitle.orEmpty()
        this.subtitle.setVisibilityState(!subtitle.isNullOrBlank())
    }

    /**
     * Acts only when the visibility really changes. A hidden row also gets height 0 so it takes no
     * space in the list, and showing it restores WRAP_CONTENT.
     */
    private fun BaseViewHolder.updateItemVisibility(visible: Boolean) {
        if (visible) {
            if (itemView.visibility != View.VISIBLE) {
                itemView.show()
                itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        } else {
            if (itemView.visibility == View.VISIBLE) {
                itemView.hide()
                itemView.layoutParams.height = 0
            }
        }
    }

    /**
     * Both row layouts must contain icon, title and subtitle views. These properties are non-null,
     * so a missing id throws when the holder is created.
     */
    open inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(ResourceIds.icon)
        val title: TextView = itemView.findViewById(ResourceIds.title)
        val subtitle: TextView = itemView.findViewById(ResourceIds.subtitle)
    }

    /**
     * Any type other than 0 is inflated as a delivery row, so marketplace rows (type 3) also use
     * DeliveryViewHolder and take the delivery branch in bindPoint.
     */
    override fun getItemViewType(position: Int): Int {
        return when (points[position].meta?.type) {
            "delivery" -> 1
            "marketplace" -> 3
            else -> 0
        }
    }

    override fun getItemCount(): Int {
        return points.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == 0) {
            val itemView =
                LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.routePointItem, parent, false)
            PointViewHolder(itemView)
        } else {
            val itemView =
                LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.deliveryItem, parent, false)
            DeliveryViewHolder(itemView)
        }
    }

    /**
     * Only point rows hold animators. Ending them before clearing means a reused holder does not
     * keep a height animation from its previous point.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        (holder as? PointViewHolder)?.apply {
            endAnimations()
            clearAnimations()
        }
    }

    /**
     * The helper is detached only when it was attached, as decided by the same useDragAndDrop
     * flag.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        if (useDragAndDrop)
            itemTouchHelper.attachToRecyclerView(null)
        this.recyclerView = null
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        if (useDragAndDrop)
            itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * Picks a layout by view type and then by position. Positions 0, 1 and 2 and above each get
     * their own titles, icon tint and deletability, and a point with null pointData gets
     * placeholder text.
     */
    private fun bindPoint(routePoint: RoutePoint, position: Int, holder: BaseViewHolder) {
        val pointData = routePoint.pointData
        val userPlaceId = settings.getUser().location?.placeId
        // alwaysShowPointCity replaces the user's placeId with Int.MAX_VALUE in every
        // getFormattedAddress and getPlaceTitle call below.
        val placeId =
            if (alwaysShowPointCity) Int.MAX_VALUE else userPlaceId

        when (getItemViewType(position)) {
            // The holder type checks guard against a holder whose type does not match the row. A
            // mismatched holder is left unbound.
            0 -> if (holder is PointViewHolder) {
                if (pointData != null) {
                    // True only when changes are allowed, or no settings are present, and the next
                    // point exists and is still empty. It takes part only in the choice of
                    // deletability for row 1.
                    val enableInsertBtn =
                        (pointSettings == null || pointSettings?.isChangeAllowed == true) && points.size > position + 1 && points[position + 1].pointData == null

                    holder.bindTitles(
                        title = pointData.getFormattedAddress(placeId),
                        subtitle = pointData.getDisplayText(false)
                    )
                    // The tag is read later by the click listener and passed to
                    // onPointTitleChanged. Without a meta title, the hint depends on position:
                    // first for 0, last for the final two rows, intermediate otherwise. With 4
                    // items, position 1 gets the intermediate hint and position 2 the last hint.
                    holder.itemView.tag = routePoint.meta?.title?.takeIf { it.isNotEmpty() }
                        ?: if (position == 0) context.getString(StringRes.firstPointHint) else
                            if (position == itemCount - 1 || position == itemCount - 2) context.getString(
                                    StringRes.lastPointHint
                                ) else context.getString(StringRes.intermediatePointHint)
                    when (position) {
                        0 -> {
                            holder.icon.setImageResource(IconResources.pointIcon)
                            holder.icon.setColorFilter(
                                ContextCompat.getColor(
                                    context,
                                    ChatColors.iconTint
                                )
                            )
                            // The first row can be deleted only when settings or meta say so; the
                            // default is false. The other rows below default to true.
                            bindPointActions(
                                holder,
                                position,
                                routePoint,
                                pointSettings?.isChangeAllowedFirst ?: routePoint.meta?.isRemovable
                                ?: false
                            )
                        }
                        1 -> {
                            holder.icon.setImageResource(IconResources.pointIcon)
                            holder.icon.setColorFilter(
                                ContextCompat.getColor(
                                    context,
                                    ChatColors.pointIconTint
                                )
                            )
                            // Row 1 tries isChangeAllowedLast first only when it is the last row.
                            // Otherwise it is treated as a middle row.
                            if (position == points.size - 1 && !enableInsertBtn) {
                                bindPointActions(
                                    holder,
                                    position,
                                    routePoint,
                                    pointSettings?.isChangeAllowedLast
                                        ?: pointSettings?.isChangeAllowedMiddle
                                        ?: routePoint.meta?.isRemovable ?: true
                                )
                            } else {
                                bindPointActions(
                                    holder,
                                    position,
                                    routePoint,
                                    pointSettings?.isChangeAllowedMiddle
                                        ?: routePoint.meta?.isRemovable ?: true
                                )
                            }
                        }
                        else -> {
                            holder.icon.setImageResource(IconResources.pointIcon)
                            holder.icon.setColorFilter(
                                ContextCompat.getColor(
                                    context,
                                    ChatColors.pointIconTint
                                )
                            )
                            bindPointActions(
                                holder,
                                position,
                                routePoint,
                                pointSettings?.isChangeAllowedMiddle
                                    ?: routePoint.meta?.isRemovable ?: true
                            )
                        }
                    }
                } else {
                    // An empty point uses hint texts. Row 0 shows the only-point hint when it is
                    // the single item, row 1 shows the last-point hint, and later rows show a
                    // drag-handle icon tinted with the title color and no subtitle.
                    when (position) {
                        0 -> {
                            holder.bindTitles(
                                routePoint.getPlaceTitle(placeId)
                                    ?: context.getString(if (itemCount == 1) StringRes.onlyPointHint else StringRes.firstPointHint),
                                routePoint.getDisplayText()
                            )
                            holder.itemView.tag =
                                routePoint.meta?.title ?: context.getString(StringRes.firstPointHint)
                            holder.icon.setImageResource(IconResources.pointIcon)
                            holder.icon.setColorFilter(
                                ContextCompat.getColor(
                                    context,
                                    ChatColors.iconTint
                                )
                            )

                        }
                        1 -> {
                            holder.bindTitles(
                                routePoint.getPlaceTitle(placeId)
                                    ?: context.getString(StringRes.lastPointHint),
                                routePoint.getDisplayText()
                            )
                            holder.itemView.tag =
                                routePoint.meta?.title ?: context.getString(StringRes.lastPointHint)
                            holder.icon.setImageResource(IconResources.pointIcon)
                            holder.icon.setColorFilter(
                                ContextCompat.getColor(
                                    context,
                                    ChatColors.pointIconTint
                                )
                            )
                        }
                        else -> {
                            holder.title.text =
                                routePoint.meta?.title ?: context.getString(StringRes.emptyPointTitle)
                            ViewExtension.setVisibility(holder.subtitle, View.GONE)
                            holder.itemView.tag = routePoint.meta?.title ?: run {
                                if (position == itemCount - 1 || position == itemCount - 2)
                                    context.getString(StringRes.lastPointHint)
                                else
                                    context.getString(StringRes.intermediatePointHint)
                            }
                            holder.icon.setImageDrawable(
                                ContextCompat.getDrawable(
                                    context,
                                    IconResources.dragHandleIcon
                                )
                            )
                            holder.icon.setColorFilter(holder.title.currentTextColor)
                        }
                    }
                    // visibleDel keeps its default of false here. With null pointData,
                    // bindPointActions hides the delete button and the chip anyway.
                    bindPointActions(holder, position, routePoint)

                }

            }
            else -> if (holder is DeliveryViewHolder) {
                // A transparent color filter replaces any tint left on this recycled ImageView
                // from an earlier binding, so the meta icon keeps its own colors.
                val iconResId = routePoint.meta?.iconResId
                if (iconResId != null) {
                    holder.icon.setImageResource(iconResId)
                    holder.icon.setColorFilter(Color.TRANSPARENT)
                } else {
                    holder.icon.setImageResource(IconResources.pointIcon)
                    holder.icon.setColorFilter(ContextCompat.getColor(context, ChatColors.iconTint))
                }
                holder.bindTitles(routePoint.getPlaceTitle(), routePoint.getDisplayText())
            }
        }


    }

    /**
     * Joins the point comment with the sender's contact for index 0 or the receiver's contact for
     * later indexes, and uses the comment alone when routeInfo is null. A null or blank result
     * falls back to meta.meetHint and then to the unknown-address string. For example, with
     * routeInfo null and comment "  ", the title is meetHint, or unknownAddress when meetHint is
     * null.
     */
    private fun getPointTitle(routePoint: RoutePoint, index: Int): String {
        val routeInfo = routeInfo
        val title = when {
            routeInfo != null -> if (index == 0) StringExtension.joinIgnoreIfEmpty(
                ", ",
                routePoint.pointData?.comment,
                routeInfo.sender?.name,
                routeInfo.sender?.phone
            )
            else routeInfo.getReceiverAt(index)?.let { r ->
                val title = StringExtension.joinIgnoreIfEmpty(
                    ", ",
                    routePoint.pointData?.comment,
                    r.name,
                    r.phone
                )
                // An empty joined receiver title becomes null, so the elvis below falls back to
                // the plain comment.
                title?.takeIf { it.isNotEmpty() }
            } ?: routePoint.pointData?.comment
            else -> routePoint.pointData?.comment

        }.takeUnless { it.isNullOrBlank() } ?: routePoint.meta?.meetHint
        ?: context.getString(StringRes.unknownAddress)
        return title

    }

    /**
     * Sets up the chip, the delete button, the icon, the time and the divider for one point row.
     * holder may be null, and then nothing is changed.
     */
    private fun bindPointActions(
        holder: PointViewHolder?,
        position: Int,
        routePoint: RoutePoint,
        visibleDel: Boolean = false
    ) {
        val pointData = routePoint.pointData
        holder?.apply {
            var showComment = false
            if (pointData != null) {
                // meta.hasMeetHint decides when present. Without it, only row 0 shows the chip,
                // and only when enableCommentByDefault is set.
                showComment = routePoint.meta?.hasMeetHint ?: (position == 0 && enableCommentByDefault)

                val meetHint =
                    routePoint.meta?.meetHint ?: context.getString(StringRes.unknownAddress)
                // The chip shows the contact title, while meetHint is the default text that
                // styleChip and the close icon compare it with.
                val title = getPointTitle(routePoint, position)

                chipGroup.setVisibilityState(showComment)
                chip.setVisibilityState(showComment)
                chip.text = title

                if (showComment) {
                    chip.setOnClickListener {
                        // A non-null tag on the chip skips onBrariTixScreenOpened for one click
                        // and is cleared by that click. A null tag always counts the opening.
                        if (it.tag == null) {
                            this@RoutePointsAdapter.undoHelper.onBrariTixScreenOpened()
                        } else it.tag = null
                        // Passes the position captured at this bind, not the holder's current
                        // adapter position.
                        mCallbacks.onAddressHintClick(position, meetHint, it)
                    }
                    chip.setOnCloseIconClickListener {
                        // When the chip holds custom text, the close icon resets it to meetHint
                        // and reports an empty comment with null contact. When it already shows
                        // the default or blank text, the close icon opens the hint screen the way
                        // a chip click does.
                        if (!chip.text.isNullOrBlank() && meetHint != chip.text.toString()) {
                            this@RoutePointsAdapter.undoHelper.onBrariTixCleared()
                            chip.text = meetHint
                            chip.styleChip(meetHint)
                            mCallbacks.onPointContactChanged(position, "", null, null)
                        } else {
                            this@RoutePointsAdapter.undoHelper.onBrariTixScreenOpened()
                            mCallbacks.onAddressHintClick(position, meetHint, it)
                        }
                    }
                    chip.styleChip(meetHint)

                    // These run after styleChip, so their close-icon visibility overrides the one
                    // styleChip set. With settings present, row 0 depends on isChangeAllowedFirst
                    // and the other rows on isChangeAllowed.
                    if (pointSettings != null) {
                        val enableChip =
                            (position == 0 && pointSettings?.isChangeAllowedFirst == true) || (position > 0 && pointSettings?.isChangeAllowed == true)
                        chip.isEnabled = enableChip
                        chip.isChipIconVisible = enableChip
                        chip.isCheckedIconVisible = enableChip
                        chip.isCloseIconVisible = enableChip
                    } else {
                        chip.isEnabled = true
                        chip.isChipIconVisible = true
                        chip.isCheckedIconVisible = true
                        chip.isCloseIconVisible = true
                    }
                }
                ViewExtension.setVisibility(deleteButton, if (visibleDel) View.VISIBLE else View.GONE)
                if (visibleDel) {
                    // Enlarge the delete button's touch area once the parent is laid out
                    (deleteButton.parent as? View)?.post {
                        val deleteBtn = deleteButton
                        val parent = deleteButton.parent
                        val parentView = if (parent is View) parent else null
                        parentView?.apply {
                            val rect = Rect()
                            val touchPad = deleteBtn.context.dpToPxInt(24)
                            deleteBtn.getHitRect(rect)
                            rect.top -= touchPad
                            rect.left -= touchPad
                            rect.right += touchPad
                            rect.bottom += touchPad
                            touchDelegate = TouchDelegate(rect, deleteBtn)
                        }
                    }
                    deleteButton.contentDescription =
                        deleteButton.context.getString(StringRes.deleteDescription)
                    deleteButton.setOnClickListener {
                        // Reads the position at click time, so the removal follows moves made
                        // since the bind. -1 means the holder no longer has an adapter position,
                        // and then nothing is reported.
                        val adapterPosition = adapterPosition
                        if (adapterPosition != -1) mCallbacks.onPointRemove(
                            adapterPosition
                        )
                    }
                }
            } else {
                // Empty points never offer deletion, and the listener is removed so a recycled
                // holder cannot delete this row.
                deleteButton.hide()
                deleteButton.setOnClickListener(null)
                showComment = false
            }
            icon.show()
            timeView.hide()
            chip.setVisibilityState(pointData != null && showComment)
            chipGroup.setVisibilityState(pointData != null && showComment)
            // The last row's divider is made invisible rather than gone, so the row keeps the same
            // height.
            if (position == itemCount - 1) {
                divider.setInvisible()
            } else {
                divider.show()
            }
        }
    }

    /**
     * Chooses between two styles. Text that is blank or equal to the default hint gets no close
     * icon, the default text color and 12dp end padding. Any other text gets the close icon, the
     * chip text color and 8dp end padding. Each color comes from AppUtils.resolveThemeColor with a
     * theme attribute and a fallback color.
     */
    private fun Chip.styleChip(defaultMeetHint: String) {
        val colorInt: Int
        if (text.isNullOrBlank() || defaultMeetHint == text.toString()) {
            closeIcon = null
            isCloseIconVisible = false
            colorInt = AppUtils.resolveThemeColor(
                context, AttrIds.defaultTextColorAttr, ContextCompat.getColor(
                    context, ChatColors.defaultTextColor
                )
            )
            setTextColor(
                colorInt
            )
            textEndPadding = context.dpToPxInt(12).toFloat()
        } else {
            colorInt = AppUtils.resolveThemeColor(
                context,
                AttrIds.chipTextColorAttr,
                ContextCompat.getColor(context, ChatColors.chipTextColor)
            )
            setCloseIconResource(IconResources.closeIcon)
            isCloseIconVisible = true
            setTextColor(colorInt)
            textEndPadding = context.dpToPxInt(8).toFloat()
        }
    }

    /**
     * Uses the same settings gate as isDraggable, but on the target position, and 1..lastIndex
     * here includes the last row. A target with missing data is refused unless
     * canDragFirstAndEmptyPoints is set. Removing and then inserting at position2 leaves the item
     * at position2 in both directions; for example, [A,B,C] moved from 0 to 2 becomes [B,C,A].
     */
    private fun reorderPoints(position1: Int, position2: Int) {
        if (pointSettings != null && (pointSettings?.isChangeAllowedFirst != true && position2 == 0 ||
                    (pointSettings?.isChangeAllowedMiddle != true && position2 in 1..points.lastIndex))
        ) {
            return
        }
        val fromPoint: RoutePoint = points.get(position1)
        val toPoint = points.get(position2)

        if (canDragFirstAndEmptyPoints || !toPoint.isPointDataMissing) {

            points.removeAt(position1)
            points.add(position2, fromPoint)
        }
    }

    /**
     * This returns false only when the positions are equal, and then it sends no notification.
     * A move that reorderPoints refuses is not notified either.
     */
    private fun moveItem(fromPosition: Int, toPosition: Int): Boolean {
        if (fromPosition == toPosition) return false

        // Kept so the identity check below can tell whether reorderPoints really moved the item.
        // reorderPoints returns nothing when it refuses a move.
        val fromPoint = points[fromPosition]
        reorderPoints(fromPosition, toPosition)
        if (points[toPosition] === fromPoint) notifyItemMoved(fromPosition, toPosition)
        return true
    }

    /**
     * Casts without checking and throws ClassCastException for a delivery holder. It is only
     * passed from the PointViewHolder branch of the payload bind.
     */
    private fun BaseViewHolder.resetItemHeight() {
        (this as PointViewHolder).container.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        container.requestLayout()

    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is examined. Any other payload, or none, leads to a full bind.
        when (val payload = payloads.getOrNull(0)) {
            is PlaceholderItem -> {
                if (payload.position == position && holder is PointViewHolder) {
                    // Fixes the container at its current measured height before rebinding, so the
                    // new content does not change the row's size at once.
                    holder.container.layoutParams.height = holder.container.measuredHeight
                    onBindViewHolder(holder, position)
                    // Measures the rebound content at the current width with no height limit to
                    // find the height the animation ends at.
                    holder.container.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            holder.container.measuredWidth,
                            View.MeasureSpec.EXACTLY
                        )
                        , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    val lp = holder.title.layoutParams
                    // 0 when the row grows, 0.5 otherwise. For example, a fixed height of 120 with
                    // a new measured height of 180 gives 0.
                    val verticalBias =
                        if (holder.container.layoutParams.height < holder.container.measuredHeight) 0F else 0.5F
                    // Animate the title's bias together with the height change
                    if (lp is ConstraintLayout.LayoutParams && lp.horizontalBias != verticalBias) {
                        val constraintSet = ConstraintSet().apply {
                            clone(holder.container)
                            setHorizontalBias(
                                ResourceIds.titleLayout,
                                verticalBias
                            )
                        }
                        val animation: Transition = AutoTransition().apply { setDuration(100L) }
                        TransitionManager.beginDelayedTransition(holder.container, animation)
                        constraintSet.applyTo(holder.container)
                    }

                    // Animates from the fixed height to the measured one over 350 ms. The end
                    // action sets the height back to WRAP_CONTENT so later content changes resize
                    // the row.
                    holder.startAnimator(
                        payload.label,
                        AnimationHelper.animateHeight(
                            holder.container, holder.container.layoutParams.height,
                            holder.container.measuredHeight,
                            350L,
                            null,
                            { holder.resetItemHeight() }
                        )
                    )
                } else {
                    onBindViewHolder(holder, position)
                }
            }
            else -> {
                onBindViewHolder(holder, position)
            }
        }


    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Resets the background each time, which also clears the highlight a drag left on this
        // row.
        holder.itemView.setBackgroundColor(
            ContextCompat.getColor(
                context,
                android.R.color.transparent
            )
        )
        holder.itemView.setOnDebouncedClickListener { view ->
            val clickedPosition = holder.bindingAdapterPosition
            if (clickedPosition != RecyclerView.NO_POSITION) {
                val point = points[clickedPosition]
                val pointType = point.meta?.type
                when {
                    pointType == "delivery" -> mCallbacks.onDeliveryInfoClick(clickedPosition, point)
                    pointType == "marketplace" -> mCallbacks.onMarketplaceClick()
                    else -> mCallbacks.onPointTitleChanged(
                        clickedPosition,
                        view?.tag as? String ?: "",
                        point.meta?.addressesList
                    )
                }
            }
        }
        val routePoint = points[position]
        bindPoint(routePoint, position, holder)
        // Only in createOrder mode can a row be hidden, and only when its meta asks for it. Every
        // other row is shown again, even on a reused holder.
        holder.updateItemVisibility(
            if (createOrder) {
                routePoint.meta?.isVisibleForCreateDisabled != true
            } else {
                true
            }
        )
    }

    interface Callbacks {
        fun onPointRemove(position: Int)
        fun onMarketplaceClick()
        /**
         * Entries are null for points that have no data yet.
         */
        fun onPointsChanged(points: List<RouteAddress?>)
        /**
         * The adapter calls this with an empty text and null contact when the chip's close icon
         * clears a custom comment.
         */
        fun onPointContactChanged(index: Int, text: String?, contactName: String?, contactPhone: String?)
        fun onAddressHintClick(index: Int, meetHint: String, view: View)
        /**
         * title is the row tag from bindPoint: the meta title or a position hint.
         */
        fun onPointTitleChanged(position: Int, title: String, showAddressesList: Boolean?)
        fun onDeliveryInfoClick(position: Int, point: RoutePoint?)
    }


    /**
     * Every method has an empty body, so a subclass can override just the events it handles.
     */
    open class SimpleCallbacks : Callbacks {
        override fun onPointRemove(position: Int) {
            //NO OP
        }

        override fun onPointTitleChanged(position: Int, title: String, showAddressesList: Boolean?) {
            //NO OP
        }

        override fun onPointsChanged(points: List<RouteAddress?>) {
            //NO OP
        }

        override fun onPointContactChanged(
            index: Int,
            text: String?,
            contactName: String?,
            contactPhone: String?
        ) {
            //NO OP
        }

        override fun onDeliveryInfoClick(position: Int, point: RoutePoint?) {
            //NO OP
        }

        override fun onMarketplaceClick() {

        }

        override fun onAddressHintClick(index: Int, meetHint: String, view: View) {
            //NO OP
        }
    }

    companion object
}
