package com.priravik.feature.widget

import android.content.Context
import android.util.AttributeSet
import app.ui.hide
import app.ui.setInvisible
import app.ui.show

class RecyclerViewLoadingSupport @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerViewEmptySupport(context, attributeSet, defStyleAttr) {

    private var loadingView: ShimmerPriravikLayout? = null

    private var forceShow: Boolean = false

    /**
     * Nothing here sets this to false.
     */
    private var emptyStateEnabled = true

    fun setLoadingView(loadingView: ShimmerPriravikLayout) {
        this.loadingView = loadingView
    }

    fun setForceShow(forceShow: Boolean) {
        this.forceShow = forceShow
    }

    override fun updateEmptyState() {
        val adapter = adapter ?: return
        // Until setLoadingView is called, visibility is never changed here.
        loadingView ?: return

        val isEmpty = adapter.itemCount == 0
        // The placeholder wins when the list is empty and the empty state is disabled, or when it
        // is forced by forceShow, with items or without; && binds before ||.
        if (isEmpty && !emptyStateEnabled || forceShow) {

            showEmptyState()
            return
        }

        showLoading()
    }

    // Hides the loading placeholder and lets the base class show the list or its empty view
    fun showLoading() {
        loadingView.hide()
        this.show()

        super.updateEmptyState()
    }

    // Shows the loading placeholder in place of both the list and its empty view
    fun showEmptyState() {
        loadingView.show()
        customEmptyView.hide()

        this.setInvisible()
    }
}
