package ui

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import app.ui.applyInsetsListener

/**
 * Keeps a screen's toolbar below the status bar: its top padding grows by the status bar's inset (its
 * caller is the favourite address editor).
 */
fun Toolbar.applyToolbarInsets(activity: Activity) {
    applyInsetsListener { view, insets, padding ->
        view.updatePadding(top = padding.top + insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
        insets
    }
}
