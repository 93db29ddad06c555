/*
 * Binds one route-list row into a RoutePointView. bind first installs click listeners that pass
 * the holder's adapter position and the item to the adapter callbacks. It then either collapses a
 * hidden row to zero height, or shows the row and fills it through one of two paths. Points
 * without pointData go to bindPointItem, which draws an add icon. Points with pointData go to
 * bindRegularItem, which sets title, comment, enabled state and delete/add icons. Animators
 * started on the holder are kept by payload key so they can later be cancelled, ended or dropped.
 */
package app.ui.routepoint

import android.animation.Animator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.res.LayoutIds
import app.res.ResourceIds
import app.ui.dpToPxInt
import app.ui.hide
import app.ui.resolveThemeAttr
import app.ui.setTopMargin
import app.ui.show
import app.ui2.DebouncedClickListener
import app.routepoint.RoutePoint
import com.priravik.feature.widget.RoutePointView
import com.priravik.tools.StringExtension
import route.RouteAdapter
import route.RouteAdapterItem
import route.RouteAdapterOptions
import attrs.AttrIds
import colors.ChatColors
import icons.IconResources
import strings.StringRes
import androidx.core.content.ContextCompat

class RoutePointViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val routePointView: RoutePointView

    /**
     * Keyed by payload string. cancelAnimation leaves the key with a null value, which
     * endAnimations skips, while clearAnimations removes every key.
     */
    private val animators: MutableMap<String, Animator?> = mutableMapOf()

    init {
        routePointView = itemView.findViewById(ResourceIds.routePointView)
    }

    /**
     * Builds the row text. With delivery info, position 0 joins the point comment with the
     * sender's name and phone. Later positions join the comment with the receiver at that
     * position, falling back to the comment alone when there is no receiver or the join is empty.
     * Without delivery info only the comment is used.
     */
    private fun buildTitle(context: Context, position: Int, options: RouteAdapterOptions, routePoint: RoutePoint): String {
        val deliveryInfo = options.deliveryInfo
        val title = if (deliveryInfo != null) {
            if (position == 0) {
                StringExtension.joinIgnoreIfEmpty(
                    ", ",
                    routePoint.pointData?.comment,
                    deliveryInfo.sender?.name,
                    deliveryInfo.sender?.phone
                )
            } else {
                deliveryInfo
                    .getReceiverAt(position)
                    ?.let { receiver ->
                        StringExtension.joinIgnoreIfEmpty(
                            ", ",
                            routePoint.pointData?.comment,
                            receiver.name,
                            receiver.phone
                        )?.takeIf { it.isNotEmpty() }
                    }
                    ?: routePoint.pointData?.comment
            }
        } else {
            routePoint.pointData?.comment
        }

        // A null or blank title such as "  " falls back first to the meet hint, then to the
        // empty-point string, so the result is never null.
        return title
            ?.takeIf { it.isNotBlank() }
            ?: routePoint
                .meta
                ?.meetHint
            ?: context.getString(res.StringRes.emptyPointTitle)
    }

    /**
     * Fills a row whose point has pointData. Icon, title and subtitle are set for every such row,
     * while text, comment, enabled state and end icons are set only inside the pointData check.
     */
    private fun bindRegularItem(context: Context, position: Int, itemCount: Int, options: RouteAdapterOptions, item: RouteAdapterItem) {
        val routePoint = item.routePoint

        routePointView.setAddressIconTint(ContextCompat.getColor(context, if (position == 0) ChatColors.colorFirstPoint else ChatColors.colorRoutePoint))
        routePointView.setAddressIcon(ContextCompat.getDrawable(context, IconResources.pointIcon))

        routePointView.setButtonTitle(
            routePoint.getPlaceTitle(
                placeId = if (options.alwaysShowPointCity) Int.MAX_VALUE else options.placeId
            )
        )
        routePointView.setButtonTitleColor(context.resolveThemeAttr(AttrIds.primaryTextColor))
        routePointView.setButtonSubtitle(routePoint.getDisplayText(false))

        if (routePoint.pointData != null) {

            // The meta flag decides when present. Only when meta or its flag is null does the row
            // fall back to showing the comment at position 0 if enableCommentByDefault is set.
            val hasMeetHint = routePoint.meta?.hasMeetHint ?: (position == 0 && options.enableCommentByDefault)
            val commentText = routePoint.meta?.meetHint ?: context.getString(res.StringRes.emptyPointTitle)
            val backupText = this.buildTitle(context, position, options, routePoint)

            // Prefers the built title when it differs from the meet-hint text. Example: no
            // delivery info, no comment and meetHint "Gate 3" make buildTitle return "Gate 3",
            // which equals commentText, so the else branch sets "Gate 3" with the extra flag true.
            if (backupText.isNotEmpty() && backupText != commentText) {
                routePointView.setPointText(backupText)
            } else {
                routePointView.setPointText(commentText, true)
            }

            routePointView.setCommentVisible(hasMeetHint)

            // Меняется доступность клика только если открыто разрешение, в противном случае всегда кликабельно
            options.allowedChangesResponse?.let { response ->
                routePointView.setPointEnabled(
                    when {
                        // A null flag counts as not allowed, so the point is enabled only when the
                        // flag matching its position is exactly true.
                        position == 0 && response.isChangeAllowedFirst == true -> true
                        position > 0 && response.isChangeAllowed == true -> true
                        else -> false
                    }
                )
            } ?: routePointView.setPointEnabled(true)

            // The first end icon becomes the clear button here, and its click listener in bind
            // sends onItemRemoveClick whenever canDeletePoint is true.
            val canDeletePoint = item.canDeletePoint
            if (canDeletePoint) {
                routePointView.setFirstEndIconVisible(true)
                routePointView.setFirstIcon(drawables.IconResources.clear, descriptionRes = res.StringRes.clearPointDescription)
            } else {
                routePointView.setFirstEndIconVisible(false)
            }

            // The second end icon is the add button. Its listener in bind sends onItemAddClick
            // while canAddNextPoint holds, otherwise a plain item click.
            if (item.canAddNextPoint) {
                routePointView.setFirstEndIconVisible(canDeletePoint)
                routePointView.setSecondEndIconVisible(true)
                routePointView.setSecondIcon(IconResources.addPoint, descriptionRes = StringRes.addPoint)
            } else {
                routePointView.setSecondEndIconVisible(false)
            }
        }
    }

    /**
     * Fills a row whose point has no pointData. Points with meta type "point" get the
     * position-coloured pin and a from/in fallback title. Other points get a secondary tint and
     * the icon from meta, or the default pin.
     */
    private fun bindPointItem(context: Context, position: Int, itemCount: Int, options: RouteAdapterOptions, item: RouteAdapterItem) {
        val routePoint = item.routePoint
        if (routePoint.meta?.type == "point") {
            routePointView.setAddressIconTint(ContextCompat.getColor(context, if (position == 0) ChatColors.colorFirstPoint else ChatColors.colorRoutePoint))
            routePointView.setAddressIcon(ContextCompat.getDrawable(context, IconResources.pointIcon))

            with(routePointView) {
                // When getPlaceTitle returns null, position 0 shows the "from" text and every
                // later position shows the "in" text.
                setButtonTitle(
                    routePoint.getPlaceTitle(placeId = if (options.alwaysShowPointCity) Int.MAX_VALUE else options.placeId)
                        ?: if (position == 0) {
                            if (itemCount == 1) context.getString(StringRes.text_route_point_from)
                            else context.getString(StringRes.text_route_point_from)
                        } else {
                            context.getString(StringRes.text_route_point_in)
                        }
                )
                setButtonSubtitle(routePoint.getDisplayText())
                setCommentVisible(false)
            }
        } else {
            routePointView.setAddressIconTint(context.resolveThemeAttr(AttrIds.secondaryTextColor))
            routePointView.setAddressIcon(
                ContextCompat.getDrawable(context, routePoint.meta?.iconResId ?: IconResources.pointIcon)
            )
            routePointView.setButtonTitle(routePoint.getPlaceTitle())
            routePointView.setButtonSubtitle(routePoint.getDisplayText())
        }

        // A point whose meta value is null or empty gets the secondary title colour. Any non-empty
        // value gets the primary colour.
        if (item.routePoint.meta?.value.isNullOrEmpty()) {
            routePointView.setButtonTitleColor(context.resolveThemeAttr(AttrIds.secondaryTextColor))
        } else {
            routePointView.setButtonTitleColor(context.resolveThemeAttr(AttrIds.primaryTextColor))
        }

        // These rows always show the add icon in the first slot. Its listener in bind still checks
        // canDeletePoint: if true the tap sends onItemRemoveClick, otherwise onItemClick.
        routePointView.setFirstEndIconVisible(true)
        routePointView.setFirstIcon(IconResources.addPoint, descriptionRes = StringRes.addPoint)
        routePointView.setSecondEndIconVisible(false)
    }

    fun bind(context: Context, isNewDesign: Boolean, options: RouteAdapterOptions, item: RouteAdapterItem, callbacks: RouteAdapter.Callbacks?) {
        routePointView.setNewDesign(isNewDesign)
        // bindingAdapterPosition is read again at click time rather than captured at bind, so the check reflects the
        // holder's state when clicked.
        routePointView.setPointClickListener { view, _ ->
            if (bindingAdapterPosition != RecyclerView.NO_POSITION && callbacks != null) {
                callbacks.onItemClick(bindingAdapterPosition, item)
            }
            Unit
        }

        // Tapping the first end icon sends onItemRemoveClick when the item can be deleted,
        // otherwise onItemClick. Taps are dropped while the holder has no adapter position.
        routePointView.setButtonEndFirstIconClickListener(object : DebouncedClickListener(1000) {
            override fun handleClick(v: View) {
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    if (item.canDeletePoint) {
                        callbacks?.onItemRemoveClick(bindingAdapterPosition, item)
                    } else {
                        callbacks?.onItemClick(bindingAdapterPosition, item)
                    }
                }
            }
        })
        routePointView.setButtonEndSecondIconClickListener(
            object : DebouncedClickListener(1000) {
                override fun handleClick(v: View) {
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        if (item.canAddNextPoint) {
                            callbacks?.onItemAddClick(bindingAdapterPosition, item)
                        } else {
                            callbacks?.onItemClick(bindingAdapterPosition, item)
                        }
                    }
                }
            }
        )
        // The first listener sends onItemInserted and the second sends onItemCommentClearClick.
        // Both are ignored when the holder has no adapter position.
        routePointView.setCommentClickListeners(
            object : DebouncedClickListener(1000) {
                override fun handleClick(v: View) {
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        callbacks?.onItemInserted(bindingAdapterPosition, item)
                    }
                }
            },
            object : DebouncedClickListener(1000) {
                override fun handleClick(v: View) {
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        callbacks?.onItemCommentClearClick(bindingAdapterPosition, item)
                    }
                }
            }
        )

        // Read once for this bind, unlike the click listeners. With no adapter attached itemCount
        // is 0.
        val itemCount = bindingAdapter?.itemCount ?: 0
        val position = bindingAdapterPosition

        routePointView.setAddressLoading(item.isLoaderActive)
        // Height and layout are touched only when visibility actually changes, so rebinding a row
        // that is already visible or already hidden causes no relayout.
        if (item.isVisible) {
            if (itemView.visibility != View.VISIBLE) {
                itemView.show()
                itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                itemView.requestLayout()
            }

            itemView.setTopMargin(itemView.context.dpToPxInt(8))
            if (item.routePoint.pointData == null) {
                this.bindPointItem(context, position, itemCount, options, item)
            } else {
                this.bindRegularItem(context, position, itemCount, options, item)
            }
        } else {
            itemView.setTopMargin(0)
            if (itemView.visibility == View.VISIBLE) {
                itemView.hide()
                // Zero height together with the zero top margin set above makes a hidden row take
                // no space in the list.
                itemView.layoutParams.height = 0
                itemView.requestLayout()
            }
        }
    }

    /**
     * Calling this performs the view's comment click, and the value returned is that call's
     * result.
     */
    fun isCollapsed() = routePointView.performCommentClick()

    /**
     * An earlier animator under the same payload is overwritten without being cancelled.
     */
    fun startAnimation(payload: String, animator: Animator) {
        animators[payload] = animator
        animator.start()
    }

    /**
     * The key stays in the map with a null value after the cancel.
     */
    fun cancelAnimation(payload: String) {
        animators[payload]?.cancel()
        animators[payload] = null
    }

    /**
     * Jumps every stored animator to its end state. The entries stay in the map.
     */
    fun endAnimations() {
        animators.values.forEach { it?.end() }
    }

    /**
     * Drops all references without cancelling or ending them, so animators still running keep
     * running.
     */
    fun clearAnimations() {
        animators.clear()
    }

    companion object {

        private val LAYOUT_RES = LayoutIds.routePointRow

        fun getLayoutRes(): Int = LAYOUT_RES
    }
}
