package app.callbacks

import android.view.View

/** A screen that shows the login loader: attaches it, shows a message on it and hands it out. */
interface LoginView {
    fun onLoaderAttached()

    fun showLoaderMessage(text: String?, forceMessage: Boolean)

    fun getLoader(): View
}
