/*
 * Extends RecyclerView so that a separate empty view is shown, and the list hidden, whenever the
 * adapter reports no items. Every adapter assignment goes through setAdapterAndNotify, which moves
 * a data observer from the old adapter to the new one. Through setAdapter, it also refreshes the
 * empty state at once. Subclasses reach the empty view and its animation flag through protected
 * properties and can override updateEmptyState.
 */
package com.priravik.feature.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.dpToPxInt
import app.ui.hide
import app.ui.invisible
import app.ui.show
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

open class RecyclerViewEmptySupport @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attributeSet, defStyleAttr) {

    private var emptyView: View? = null
    private var animateEmptyView = false

    /**
     * Only onChanged is overridden, so the empty state refreshes on whole-data-set change
     * notifications but not on item range inserts, removals or moves, whose base handlers do
     * nothing.
     */
    protected var emptyObserver: AdapterDataObserver = object : AdapterDataObserver() {
        override fun onChanged() {
            updateEmptyState()
        }
    }

    protected var customEmptyView: View?
        get() = emptyView
        set(value) {
            emptyView = value
        }

    protected var customEmptyViewAnimate: Boolean
        get() = animateEmptyView
        set(value) {
            animateEmptyView = value
        }

    /**
     * Does nothing while the adapter or the empty view is null. The animated path runs only when
     * animation is enabled and the empty view is not already visible: the view starts at alpha 0,
     * 80% scale and 32dp lower, then eases to its normal state over 200ms.
     */
    protected open fun updateEmptyState() {
        if (adapter != null && emptyView != null) {
            if (adapter!!.itemCount == 0) {
                if (animateEmptyView) {
                    if (emptyView!!.visibility != View.VISIBLE) {
                        emptyView!!.animate().cancel()
                        emptyView!!.apply {
                            alpha = 0.0f
                            scaleX = 0.8f
                            scaleY = 0.8f
                            translationY = context.dpToPxInt(32).toFloat()
                        }
                        emptyView!!.show()
                        emptyView!!.animate()
                            .alpha(1.0f)
                            .scaleX(1.0f)
                            .scaleY(1.0f)
                            .translationY(0.0f)
                            .setDuration(200L)
                            .setInterpolator(FastOutSlowInInterpolator())
                            .start()
                        this.invisible()
                        return
                    }
                }
                emptyView!!.show()
                this.invisible()
                return
            } else {
                emptyView!!.hide()
                this.show()
            }
        }
    }

    fun setAdapterAndNotify(adapter: Adapter<*>?, performNotify: Boolean) {
        // this.adapter still holds the old adapter here, so the observer is removed from it before
        // super.setAdapter swaps it out; failures in either observer call are swallowed.
        runCatching { this.adapter?.unregisterAdapterDataObserver(emptyObserver) }
        super.setAdapter(adapter)
        runCatching {
            adapter?.registerAdapterDataObserver(emptyObserver)
        }
        if (performNotify) {
            emptyObserver.onChanged()
        }
    }

    /**
     * Only stores the view and flag; the empty state is applied on the next adapter assignment or
     * onChanged, so calling this after setAdapter leaves the view untouched until then.
     */
    fun setEmptyView(view: View?, animate: Boolean = false) {
        emptyView = view
        animateEmptyView = animate
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        setAdapterAndNotify(adapter, true)
    }
}
