package com.priravik.priravik.ui.behavior

import android.content.Context
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * The menu header's behaviour in its coordinator layout. It keeps the header's heights across view
 * recreation: the last height (0 until known), the minimum it was made with, and the default.
 */
class MenuHeaderBehavior(context: Context, val minHeaderHeight: Int) : CoordinatorLayout.Behavior<View>(context, null) {

    var headerHeight: Int = 0

    val defaultHeaderHeight: Int = minHeaderHeight

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        headerHeight = child.layoutParams.height
        return false
    }
}
