package com.priravik.priravik.feature.login

import android.view.View
import app.loader.LoaderOptions

/**
 * The login screen's frame around its steps: loader, messages, toolbar and the PIN step.
 */
interface LoginStatusView {
    val loaderOptions: LoaderOptions
    val loaderView: View

    fun bindLoaderListener()

    fun showMessage(text: String?, forceMessage: Boolean)

    fun showPinScreen()

    fun setContentVisible(visible: Boolean)

    fun setBackNavigationEnabled(visible: Boolean)

    fun setToolbarTitle(text: CharSequence?)
}
