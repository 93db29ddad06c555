/*
 * Rewrites a deep link with the given scheme, logs it and opens it as an ACTION_VIEW intent from
 * the view's host context, logging any failure.
 */
package com.priravik.priravik.feature.main

import android.content.Intent
import android.net.Uri
import app.text.rewriteDeepLink
import app.logging3.logInfoTagged
import app.logging3.logSevereError

private fun firstLaunchDeeplinkCoroutine(view: MainView, deepLink: String, scheme: String) {
    // Without a host context, nothing is opened or logged.
    val context = view.getHostContext() ?: return
    kotlin.runCatching {
        context.logInfoTagged("Deeplink", "String: ${rewriteDeepLink(deepLink, scheme)}")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(rewriteDeepLink(deepLink, scheme)))
        context.startActivity(intent)
    }.onFailure {
        context.logSevereError(it)
    }
}
