package com.priravik.priravik.feature.order

import android.view.View
import app.snackbar.SnackDatasetBuilder
import com.google.android.material.snackbar.Snackbar

/**
 * Base of the order tab's panel (OrderPanelFragment): the snackbars the
 * panel shows over its order button.
 */
abstract class OrderBaseFragment : HiltOrderPanelFragment() {

    /** The panel's order button; a subclass may lift its snackbars above it. */
    abstract val orderView: View?

    open fun makeSnackbar(block: (SnackDatasetBuilder) -> Unit): Snackbar? = showSnackbar { block(this) }

    fun showSnack(block: SnackDatasetBuilder.() -> Unit): Snackbar? = makeSnackbar(block)

    fun isViewAvailable(): Boolean = view != null && isAliveForUi()
}
