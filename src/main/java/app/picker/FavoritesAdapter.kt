/*
 * Shows templates in a RecyclerView grouped by type, with a null entry in front of each group
 * acting as its header, and lets the user reorder templates within a group by dragging. The list
 * is sorted and given headers on construction and in update, and update also diff-dispatches the
 * new list. During a drag, the ItemTouchHelper moves rows live through moveTemplate. When the drag
 * goes idle, it reports the starting template id and the last displaced template id to Callbacks.
 * dragOrigin and dragTarget carry that drag state between the touch callbacks, update and
 * applyPendingMove. Row taps forward template ids to Callbacks, and two taps in a row on the same
 * row's marker pin a launcher shortcut.
 */
package app.picker

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.Icon
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.applinks.AppUtils
import app.colors.ChatColors
import app.favorites.FavoritesDiffCallback
import icons.IconResources
import app.map.di.ServiceHub
import app.mapping3.toModel
import app.res.LayoutIds
import app.res.ResourceIds
import app.strings.StringRes
import app.text.firstLetterOrDefault
import app.ui.graphics.AvatarBitmaps
import app.ui.hide
import app.ui.setInvisible
import app.ui.setOnDebouncedClickListener
import app.ui.show
import app.ui.showToast
import app.user.GetUserUseCase
import com.priravik.priravik.struct.Template
import id.AttrIds

/**
 * context is used for inflating, theme lookups, strings and system services. The templates
 * argument is copied in init, so the caller's list is not reordered.
 */
class FavoritesAdapter(private val context: Context,
                       templates: List<Template?>,
                       private val callbacks: Callbacks) :
        RecyclerView.Adapter<FavoritesAdapter.BaseViewHolder>() {

    /**
     * Kept so update can reattach the touch helper after diffing. It is set in
     * onAttachedToRecyclerView and cleared in onDetachedFromRecyclerView.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Backing list indexed by adapter position. Null entries are headers, and non-null entries are
     * rows.
     */
    private var templates: MutableList<Template?> = mutableListOf()
    /**
     * Position and template id captured when the current drag started, or NO_POSITION and null
     * when no drag is recorded.
     */
    private var dragOrigin: Pair<Int, Long?> = kotlin.Pair(RecyclerView.NO_POSITION, null)
    /**
     * Position and id of the template most recently displaced by onMove. The id stays null when
     * the last onMove targeted the row's own position.
     */
    private var dragTarget: Pair<Int, Long?> = kotlin.Pair(RecyclerView.NO_POSITION, null)
    /**
     * Resolved only on first access, which happens through the repository getter while binding a
     * row.
     */
    private val repositoryLazy = lazy { ServiceHub.resolve(context).getTracker() }
    private val itemTouchHelper = ItemTouchHelper(object :
            ItemTouchHelper.Callback() {
        // A long press starts a drag.
        override fun isLongPressDragEnabled() = true
        // Swiping is enabled, but getMovementFlags always passes zero swipe flags, so no row can
        // actually be swiped and onSwiped is never reached with work to do.
        override fun isItemViewSwipeEnabled() = true

        // Headers and favorites rows get no drag flags, so a long press on them does nothing.
        // Other rows may only move vertically.
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val dragFlags = if (this@FavoritesAdapter.canDrag(viewHolder, viewHolder.bindingAdapterPosition)) {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN
            } else {
                0
            }
            return makeMovementFlags(dragFlags, 0)
        }

        // Rejects a drop over a header or over a row of another type, which keeps a dragged row
        // inside its own group.
        override fun canDropOver(recyclerView: RecyclerView,
                                 current: RecyclerView.ViewHolder,
                                 target: RecyclerView.ViewHolder): Boolean {
            return this@FavoritesAdapter.canDrop(current.bindingAdapterPosition, target.bindingAdapterPosition)
        }

        // Returning true tells ItemTouchHelper the move happened, even when moveTemplate skipped
        // it because a slot was a header or the positions matched.
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            this@FavoritesAdapter.moveTemplate(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
            return true
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                val position = viewHolder?.bindingAdapterPosition ?: RecyclerView.NO_POSITION
                val template = this@FavoritesAdapter.templates.getOrNull(position)
                // The id is captured here, before any onMove shifts positions, so the end of the
                // drag can still name the dragged template.
                dragOrigin = kotlin.Pair(position, template?.templateId)
                callbacks.onDragStarted()
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                // Example: template A is dragged from 3 over B at 2, then over C at 1. dragTarget
                // ends holding C's id, so onTemplateMoved(A, C) is sent.
                callbacks.onDragEnded()
                val from = dragOrigin.second
                val to = dragTarget.second
                if (from != null && to != null && from != to) {
                    callbacks.onTemplateMoved(from, to)
                }
            }
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }

        // Runs after a drop or cancel, and undoes the translation, elevation and highlight that
        // onChildDraw applied.
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            viewHolder.itemView.translationX = 0f
            viewHolder.itemView.translationY = 0f
            ViewCompat.setElevation(viewHolder.itemView, 0f)
            this@FavoritesAdapter.setItemHighlight(viewHolder, false)
        }

        // Moves the row by setting its translation directly. While the finger is down, it also
        // highlights the row and raises it above its siblings.
        override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float,
                                 actionState: Int, isCurrentlyActive: Boolean) {

            viewHolder.itemView.translationX = dX
            viewHolder.itemView.translationY = dY

            if (isCurrentlyActive) {
                this@FavoritesAdapter.setItemHighlight(viewHolder, true)
                ViewCompat.setElevation(viewHolder.itemView, 9999f)
            }
        }
    })
    /**
     * Adapter position of a marker tapped once and waiting for a second tap. It is reset by update
     * and by that second tap.
     */
    private var pendingClickPosition = RecyclerView.NO_POSITION
    /**
     * Read by canDrag each time the helper asks for movement flags, so a change applies from the
     * next drag on.
     */
    private var dragEnabled = true

    /**
     * Place id from the latest update, or -1 before any update.
     */
    var placeId = -1
        private set

    val repository: GetUserUseCase get() = repositoryLazy.value

    /**
     * Example: rows with types 2, 0, 1 become [null, type 0, null, type 1, null, type 2].
     */
    init {
        val list = mutableListOf<Template?>()
        list.addAll(templates)
        this.templates = list
        insertSeparators(list)
    }

    fun setDragEnabled(enabled: Boolean) {
        this.dragEnabled = enabled
    }

    /**
     * Headers are inserted into the passed list itself, and that list then becomes the backing
     * list.
     */
    fun update(templates: MutableList<Template?>, placeId: Int) {
        this.placeId = placeId
        pendingClickPosition = RecyclerView.NO_POSITION

        this.dragOrigin = kotlin.Pair(RecyclerView.NO_POSITION, null)
        this.dragTarget = kotlin.Pair(RecyclerView.NO_POSITION, null)

        // Detaching first drops any drag in progress, so no touch callback runs against the list
        // being replaced.
        itemTouchHelper.attachToRecyclerView(null)

        insertSeparators(templates)

        // Moves are not detected. The new list is assigned before dispatching, so item counts read
        // during the notifications match the new contents.
        DiffUtil.calculateDiff(FavoritesDiffCallback(this.templates, templates), false).let {
            this.templates = templates
            it.dispatchUpdatesTo(this)
        }

        // If the adapter is currently detached, recyclerView is null and the helper stays
        // detached.
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * Takes the item at the last drop position and reinserts it at the drag's start position.
     * Example: origin 5 and target 2 move the entry at 2 back to 5. This happens only in the
     * backing list, since no change notification is sent here.
     */
    fun applyPendingMove() {
        val origin = dragOrigin.first
        if (origin != RecyclerView.NO_POSITION && dragTarget.first != RecyclerView.NO_POSITION) {
            if (dragOrigin.first != dragTarget.first) {
                moveItemInList(dragTarget.first, dragOrigin.first)
                dragOrigin = kotlin.Pair(RecyclerView.NO_POSITION, null)
                dragTarget = kotlin.Pair(RecyclerView.NO_POSITION, null)
            }
        }
    }

    /**
     * Headers are dropped from a copy, so the result keeps the current on-screen order, including
     * any drag moves.
     */
    fun getTemplates(): List<Template> {
        val list = mutableListOf<Template?>()
        list.addAll(templates)
        return list.filterNotNull()
    }

    /**
     * The target index applies to the list after the removal. Example: moving 0 to 2 in [A, B, C]
     * gives [B, C, A].
     */
    private fun moveItemInList(from: Int, target: Int) {
        val item = templates[from]
        templates.removeAt(from)
        templates.add(target, item)
    }

    /**
     * holder is not used. Header positions are never draggable.
     */
    private fun canDrag(holder: RecyclerView.ViewHolder, position: Int): Boolean {
        if (this.dragEnabled && templates.size > position) {
            templates[position]?.let {
                return it.type != TYPE_FAVORITES
            }
        }
        return false
    }

    private fun canDrop(draggingPosition: Int, dropPosition: Int): Boolean {
        if (templates.size > draggingPosition && templates.size > dropPosition) {
            val dropItem = templates.getOrNull(dropPosition)
            val dragItem = templates.getOrNull(draggingPosition)
            if (dropItem != null && dragItem != null && dropItem.type == dragItem.type) return true
        }

        return false
    }

    /**
     * The target position is recorded even when it equals from, but with a null id. The list moves
     * and the view is notified only when both slots hold templates.
     */
    private fun moveTemplate(from: Int, target: Int) {
        dragTarget = kotlin.Pair(target, null)
        if (from != target) {
            val sourceTemplate = templates[from]
            val targetTemplate = templates[target]

            dragTarget = kotlin.Pair(target, targetTemplate?.templateId)

            if (sourceTemplate != null && targetTemplate != null) {
                moveItemInList(from, target)
                notifyItemMoved(from, target)
            }
        }
    }

    /**
     * The inactive colour comes from the theme attribute itemBackground, resolved with references
     * followed, and value.data is applied as a colour.
     */
    private fun setItemHighlight(viewHolder: RecyclerView.ViewHolder, active: Boolean) {
        if (active) {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, ChatColors.accent))
        } else {
            val value = TypedValue()
            context.theme.resolveAttribute(AttrIds.itemBackground, value, true)
            viewHolder.itemView.setBackgroundColor(value.data)
        }
    }


    // Null entries act as section headers in front of each template type group.
    private fun insertSeparators(items: MutableList<Template?>) {
        // Sorting first means each type forms one contiguous run, so a single pass can put a
        // header at every type change.
        sortTemplates(items)

        var foundSeparator = false
        var templateType = -1

        // When a header is inserted at i, the i-- followed by i++ revisits i, which now holds that
        // header and sets foundSeparator. The template, now at i+1, is then reached with a
        // matching type and left alone.
        var i = 0
        while (i < items.size) {
            items[i]?.let {
                if (templateType != it.type) {
                    items.add(i, null)
                    templateType = it.type
                    i--
                } else if (!foundSeparator) {
                    items.add(i, null)
                    i--
                }
            } ?: run {
                // Null entries already present in the input are moved to the end by the sort, and
                // they also count as a found header.
                foundSeparator = true
            }
            i++
        }
    }

    /**
     * Nulls go last and types ascend. Within a type, a higher position comes first. Example: type
     * 0 at positions 1 and 4, plus type 1, sort as [0/4, 0/1, 1].
     */
    private fun sortTemplates(list: MutableList<Template?>) {
        list.sortWith { lhs, rhs ->
            when {
                lhs == null && rhs == null -> 0
                lhs == null && rhs != null -> 1
                lhs != null && rhs == null -> -1
                else -> {
                    when {
                        lhs!!.type < rhs!!.type -> -1
                        lhs.type > rhs!!.type -> 1
                        lhs.position < rhs.position -> 1
                        lhs.position > rhs.position -> -1
                        else -> 0
                    }
                }
            }
        }
    }

    private fun onFooterClicked(it: View) {
        callbacks.onFooterClick()
    }

    override fun getItemCount() = templates.size

    /**
     * A null entry is a header. Future templates map to the template view type, past and favorites
     * templates to the item view type, and any other type to unsupported.
     */
    override fun getItemViewType(position: Int): Int {
        return templates[position]?.let {
            when (it.type) {
                TYPE_FUTURE -> VIEW_TYPE_TEMPLATE
                TYPE_PAST, TYPE_FAVORITES -> VIEW_TYPE_ITEM
                else -> VIEW_TYPE_UNSUPPORTED
            }
        } ?: VIEW_TYPE_HEADER
    }

    /**
     * The touch helper follows the adapter's attachment, and the stored RecyclerView lets update
     * reattach it.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        itemTouchHelper.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        itemTouchHelper.attachToRecyclerView(null)
        this.recyclerView = null
    }

    /**
     * Both row holders inflate favoriteItem. The header's action button is wired to onFooterClick
     * once, here at creation.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        var holder: BaseViewHolder? = null
        when (viewType) {
            VIEW_TYPE_ITEM, VIEW_TYPE_SECONDARY_ITEM -> {
                val v = LayoutInflater.from(parent.context).inflate(LayoutIds.favoriteItem, parent, false)
                holder = PlainItemViewHolder(v)
            }
            VIEW_TYPE_TEMPLATE -> {
                val v = LayoutInflater.from(parent.context).inflate(LayoutIds.favoriteItem, parent, false)
                holder = TemplateItemViewHolder(v)
            }
            VIEW_TYPE_HEADER -> {
                val v = LayoutInflater.from(parent.context).inflate(LayoutIds.favoriteHeader, parent, false)
                (ButtonViewHolder(v).also { holder = it }).actionButton?.setOnClickListener { onFooterClicked(it) }
            }
        }
        return holder!!
    }

    /**
     * A header is labelled from the row that follows it. A header that is last, or that is
     * followed by another header, keeps whatever it showed before.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val type = getItemViewType(position)
        when (type) {
            VIEW_TYPE_TEMPLATE, VIEW_TYPE_ITEM, VIEW_TYPE_SECONDARY_ITEM -> {
                bindTemplateItem(holder, position)
            }
            VIEW_TYPE_HEADER -> {
                val buttonHolder = holder as ButtonViewHolder
                if (position + 1 < templates.size) {
                    val template = templates[position + 1]
                    // The first header hides its divider container, and every later header shows
                    // it.
                    if (position == 0) {
                        buttonHolder.container.hide()
                    } else {
                        buttonHolder.container.show()
                    }
                    template?.let {
                        when (it.type) {
                            TYPE_FAVORITES -> {
                                buttonHolder.label?.setText(StringRes.favoritesHeader)
                                buttonHolder.actionButton.show()
                            }
                            TYPE_PAST -> {
                                buttonHolder.label?.setText(StringRes.pastHeader)
                                buttonHolder.actionButton.hide()
                            }
                            TYPE_FUTURE -> {
                                buttonHolder.label?.setText(StringRes.futureHeader)
                                buttonHolder.actionButton.hide()
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Route stops are formatted relative to the current user's location place id and joined by
     * AppUtils.buildRouteString.
     */
    private fun bindTemplateItem(holder: RecyclerView.ViewHolder?, position: Int) {
        val itemHolder = (holder as ItemViewHolder)

        if (templates.size > position) {
            val template: Template? = templates[position]
            template?.let {
                val strings = it.route.map { route ->
                    route?.toModel()?.getFormattedAddress(repository.getUser().location?.placeId)
                }
                val title: CharSequence = AppUtils.buildRouteString(strings)

                // Favorites show the route as the main text, falling back to the name when the
                // route is empty. Other types show the name and put a non-empty route into the
                // badge.
                if (it.type == TYPE_FAVORITES) {
                    if (title.isNotEmpty()) {
                        itemHolder.subtitle.text = title
                        itemHolder.badge.hide()
                    } else {
                        itemHolder.subtitle.text = it.name
                        itemHolder.badge.hide()
                    }
                } else {
                    itemHolder.subtitle.text = it.name
                    if (title.isNotEmpty()) {
                        itemHolder.badge.show()
                        itemHolder.badge.text = title
                    } else {
                        itemHolder.badge.hide()
                    }
                }

                // The marker circle is tinted with markerColor and shows the uppercased first
                // letter of the main text, in a contrasting colour from AvatarBitmaps.
                if (!it.markerColor.isNullOrEmpty()) {
                    itemHolder.title.show()
                    val background = itemHolder.title.background.current as GradientDrawable
                    val color = Color.parseColor(it.markerColor)
                    background.setColor(color)
                    if (itemHolder.subtitle.text?.isNotEmpty() == true) {
                        itemHolder.title.text = itemHolder.subtitle.text.toString().firstLetterOrDefault("?").uppercase()
                        itemHolder.title.setTextColor(Color.parseColor(AvatarBitmaps.contrastTextColor(it.markerColor ?: "")))
                    }
                } else {
                    // Invisible rather than gone, so the row keeps its layout space.
                    itemHolder.title.setInvisible()
                }

                (itemHolder.icon).let { b ->
                    b.contentDescription = context.getString(StringRes.templateActionDescription)
                    b.setOnDebouncedClickListener { view ->
                        onTemplateClick(it, view)
                    }
                }

                // Tapping the row itself opens details, while tapping the action icon sends
                // onTemplateClick.
                itemHolder.itemView.setOnDebouncedClickListener { view ->
                    onTemplateDetailsClick(it, view)
                }

                (itemHolder.title).let { t ->
                    t.contentDescription = context.getString(StringRes.pinShortcutDescription)
                    // Passes the position captured at bind time, and this listener is a plain one
                    // rather than a debounced one.
                    t.setOnClickListener { view ->
                        onPinShortcut(position, it, itemHolder, view)
                    }
                }
            }

            // Clears any highlight left on a recycled view from an earlier drag.
            setItemHighlight(holder, false)
        }
    }

    /**
     * Taps on templates without an id are ignored. The same rule applies to
     * onTemplateDetailsClick.
     */
    private fun onTemplateClick(it: Template, view: View) {
        it.templateId?.let { id ->
            callbacks.onTemplateClick(id, it.type)
        }
    }

    private fun onTemplateDetailsClick(it: Template, view: View) {
        it.templateId?.let { id ->
            callbacks.onTemplateDetails(id, it.type)
        }
    }

    // The first tap on the marker only shows a hint, a second tap on the same item pins a shortcut.
    private fun onPinShortcut(it: Int, template: Template, holder: ItemViewHolder, view: View) {
        // Second tap on the same position. Clearing the pending position first means a third tap
        // only shows the hint again.
        if (it == pendingClickPosition) {
            pendingClickPosition = RecyclerView.NO_POSITION
            context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
                // The launch intent restarts the app's task and carries the template id as the
                // "template_id" extra.
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                it.putExtra("template_id", template.templateId)

                // Color.parseColor throws on a null or malformed markerColor, and runCatching then
                // yields null so the resource icon is used.
                val bitmap: Bitmap? = runCatching {
                    val color = Color.parseColor(template.markerColor)
                    val text = holder.subtitle.text.toString().firstLetterOrDefault("?").uppercase()
                    AvatarBitmaps.createBadgeBitmap(44, color, 0, text, 18, true, context)

                }.getOrNull()

                val mng = context.getSystemService(Context.SHORTCUT_SERVICE) as ShortcutManager
                // The shortcut id is derived from the template id, so every pin request for one
                // template uses the same id.
                val si = ShortcutInfo.Builder(context, template.templateId.toString())
                if (bitmap != null) {
                    si.setIcon(Icon.createWithBitmap(bitmap))
                } else {
                    si.setIcon(Icon.createWithResource(context, IconResources.shortcutIcon))
                }
                si.setShortLabel(holder.subtitle.text)
                si.setIntent(it)
                // The launcher decides whether to pin, and no result callback is requested.
                mng.requestPinShortcut(si.build(), null)

                callbacks.onShortcutPinned()
                bitmap?.recycle()
            }
        } else {
            // First tap, or a tap on a different row, which replaces the pending position.
            pendingClickPosition = it
            context.showToast(StringRes.pinShortcutHint, false)
        }
    }

    abstract inner class BaseViewHolder(view: View): RecyclerView.ViewHolder(view)

    inner class TemplateItemViewHolder(itemView: View): ItemViewHolder(itemView)

    inner class PlainItemViewHolder(itemView: View): ItemViewHolder(itemView)

    /**
     * Shared by future rows and by past and favorites rows, which all use the same layout. The
     * casts throw if a view is missing or has another type.
     */
    abstract inner class ItemViewHolder(itemView: View): BaseViewHolder(itemView) {
        val title: TextView = itemView.findViewById<View>(ResourceIds.templateMarker) as TextView
        val subtitle: TextView = itemView.findViewById<View>(ResourceIds.templateName) as TextView
        val badge: TextView = itemView.findViewById<View>(ResourceIds.templateRoute) as TextView
        val icon: ImageView = itemView.findViewById<View>(ResourceIds.templateAction) as ImageView
        init {
            icon.show()
        }
    }

    /**
     * Lookups are nullable here, so a header layout without one of these views still binds.
     */
    inner class ButtonViewHolder(itemView: View): BaseViewHolder(itemView) {
        val label: TextView? = itemView.findViewById<View>(ResourceIds.headerTitle) as? TextView
        val actionButton: Button? = itemView.findViewById<View>(ResourceIds.headerButton) as? Button
        val container: View? = itemView.findViewById(ResourceIds.headerDivider)
    }

    /**
     * Implemented by the host. Moves are reported as template ids, not positions, because
     * positions shift during a drag.
     */
    interface Callbacks {
        fun onTemplateClick(templateId: Long, templateType: Int)
        fun onTemplateMoved(templateId: Long, targetTemplateId: Long)
        fun onFooterClick()
        fun onDragStarted()
        fun onDragEnded()
        fun onShortcutPinned()
        fun onTemplateDetails(templateId: Long, templateType: Int)
    }



    companion object {
        /**
         * Template type values. Because the sort is ascending, groups appear in the order future,
         * past, favorites.
         */
        private const val TYPE_FUTURE = 0
        private const val TYPE_PAST = 1
        private const val TYPE_FAVORITES = 2

        /**
         * Adapter view type values returned by getItemViewType and handled by onCreateViewHolder.
         */
        private const val VIEW_TYPE_UNSUPPORTED = 1
        private const val VIEW_TYPE_HEADER = 2
        private const val VIEW_TYPE_TEMPLATE = 3
        private const val VIEW_TYPE_ITEM = 4
        private const val VIEW_TYPE_SECONDARY_ITEM = 5
    }
}
