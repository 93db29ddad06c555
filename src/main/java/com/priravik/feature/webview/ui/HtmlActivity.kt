/*
 * Reads a URL and title from the intent extras, wraps them in a WebViewDataset and hosts a
 * WebViewFragment for them; the fragment's close requests return through the WebViewCallbacks
 * methods.
 */
package com.priravik.feature.webview.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.webview2.WebViewDataset
import com.priravik.priravik.R

/** Shows an HTML page under the title given with it (the order action button's page). */
class HtmlActivity : HtmlActivityBase(), WebViewCallbacks {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_container)
        // Only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and adding another would duplicate it.
        if (savedInstanceState == null) {
            // A missing extra becomes an empty string, not null.
            val dataset = WebViewDataset(
                url = intent.getStringExtra(EXTRA_URL).orEmpty(),
                customTitle = intent.getStringExtra(EXTRA_TITLE).orEmpty(),
            )
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, WebViewFragment.newInstance(dataset, this))
                .commit()
        }
    }

    /** The page is only shown here: a login changes nothing on it. */
    override fun onAuth() {}

    override fun close() = finish()

    /**
     * The message is ignored and no result is set; the screen just closes.
     */
    override fun closeWithResult(message: String) = finish()

    override fun closeApp() = finishAffinity()

    companion object {
        private const val EXTRA_URL = "extraUrl"
        private const val EXTRA_TITLE = "extraTitle"

        // Stores the values under the same keys that onCreate reads back.
        fun createIntent(context: Context, url: String, title: String): Intent =
            Intent(context, HtmlActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
    }
}
