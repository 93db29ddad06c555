/*
 * Lifts a view by the visible height of a snackbar, but only while setAnchoredToBottom(true) has
 * made it depend on the snackbar.
 */
package com.priravik.priravik.ui.behavior

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar

/** Keeps a bottom-anchored view above a snackbar shown in the same CoordinatorLayout. */
class BottomAnchorSnackBarBehavior : CoordinatorLayout.Behavior<View>() {
    private var anchoredToBottom = false

    fun setAnchoredToBottom(anchored: Boolean) {
        anchoredToBottom = anchored
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View) =
        anchoredToBottom && dependency is Snackbar.SnackbarLayout

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // Example: a snackbar 120 px tall at translationY 0 lifts the child to -120; while it
        // slides out at translationY 120, minOf clamps the child to 0 so it never drops below its
        // place.
        child.translationY = minOf(0f, dependency.translationY - dependency.height)
        return true
    }
}
