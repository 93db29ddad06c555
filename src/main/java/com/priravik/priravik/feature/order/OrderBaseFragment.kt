package com.priravik.priravik.feature.order

import android.content.Context
import android.view.View
import app.snackbar.SnackDatasetBuilder
import com.google.android.material.snackbar.Snackbar
import com.priravik.tools.ContextWrapperExtension

/**
 * Base of the order tab's panel (in no file: written from OrderPanelFragment's calls): the snackbars the
 * panel shows over its order button, and texts in the rider's language.
 */
abstract class OrderBaseFragment : HiltOrderPanelFragment() {

    /** The panel's order button; a subclass may lift its snackbars above it. */
    abstract val orderView: View?

    open fun makeSnackbar(block: (SnackDatasetBuilder) -> Unit): Snackbar? = showSnackbar { block(this) }

    fun showSnack(block: SnackDatasetBuilder.() -> Unit): Snackbar? = makeSnackbar(block)

    /** The fragment's context with the language the rider chose. */
    fun localizedContext(): Context =
        requireContext().let { ContextWrapperExtension.wrap(it, languageHandler.getLocale()) ?: it }

    fun isViewAvailable(): Boolean = view != null && isAliveForUi()
}
