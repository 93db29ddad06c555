package com.priravik.feature.webview.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.webview2.WebViewDataset
import com.priravik.priravik.R
import web.browser.fromIntent
import web.browser.toBundle

/**
 * Shows a web page inside the app: the page given by [createIntent] or the address of a link the
 * app routes here (action "priravik.action.WEB_VIEW"). The page's closing message comes back to
 * the caller as the result extra "message".
 */
class WebViewActivity : WebViewActivityBase(), WebViewCallbacks {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_container)
        if (savedInstanceState == null) {
            // No page to show: the screen closes, as when the page asks to.
            val dataset = intent.fromIntent() ?: return finish()
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, WebViewFragment.newInstance(dataset, this))
                .commit()
        }
    }

    /** The page is only shown here: a login changes nothing on it. */
    override fun onAuth() {}

    override fun close() = finish()

    /** A blank message (the page simply closed) is no result for the caller. */
    override fun closeWithResult(message: String) {
        if (message.isNotBlank()) {
            setResult(RESULT_OK, Intent().putExtra(EXTRA_MESSAGE, message))
        }
        finish()
    }

    override fun closeApp() = finishAffinity()

    companion object {
        private const val EXTRA_MESSAGE = "message"

        fun createIntent(context: Context, dataset: WebViewDataset): Intent =
            Intent(context, WebViewActivity::class.java).putExtras(dataset.toBundle(Bundle()))
    }
}
