/*
 * Converts between Intent or Bundle extras and WebViewDataset. Both directions use one fixed set
 * of keys, so toBundle output reads back through fromBundle.
 */
package web.browser

import android.content.Intent
import android.os.Bundle
import app.webview2.WebViewDataset

fun Intent.fromIntent(): WebViewDataset? {
    return when{
        // Any extras win over the data URI, even when they hold no "extraUrl", which then yields
        // an empty url.
        this.extras != null -> fromBundle(this.extras!!)
        // Without extras, a blank or missing data URI yields null instead of a dataset.
        this.data != null -> this.data?.toString()?.takeIf { it.isNotBlank() }?.let { url -> WebViewDataset(url = url) }
        else -> null
    }
}

fun fromBundle(bundle: Bundle): WebViewDataset {
    // Absent string extras become empty strings, and allowNavigationBack defaults to false.
    val url = bundle.getString("extraUrl") ?: ""
    val customTitle = bundle.getString("extraCustomTitle") ?: ""
    val postParams = bundle.getString("postParams") ?: ""

    // Query parameters and headers are stored under prefixed keys
    val queryParams = bundle.keySet()
        .filter { it.startsWith("WV_QueryParams_Prefix") }
        .associate { it.removePrefix("WV_QueryParams_Prefix") to (bundle.getString(it) ?: "") }

    // The prefix is stripped to form the map key, so "WV_Headers_PrefixAccept" becomes the header
    // "Accept".
    val headers = bundle.keySet()
        .filter { it.startsWith("WV_Headers_Prefix") }
        .associate { it.removePrefix("WV_Headers_Prefix") to (bundle.getString(it) ?: "") }

    val allowNavigationBack = bundle.getBoolean("allowNavigationBack", false)

    return WebViewDataset(
        url = url,
        customTitle = customTitle,
        postParams = postParams,
        queryParams = queryParams,
        headers = headers,
        allowNavigationBack = allowNavigationBack
    )
}

/**
 * Writes into and returns the caller's bundle, adding entries alongside whatever it already holds.
 */
fun WebViewDataset.toBundle(bundle: Bundle): Bundle {
    bundle.putString("extraUrl", url)
    bundle.putString("extraCustomTitle", customTitle)
    bundle.putString("postParams", postParams)
    bundle.putBoolean("allowNavigationBack", allowNavigationBack)

    for ((key, value) in this.queryParams)
        bundle.putString("WV_QueryParams_Prefix" + key, value)

    for ((key, value) in this.headers)
        bundle.putString("WV_Headers_Prefix" + key, value)

    return bundle
}
