package com.priravik.priravik.feature.main

import android.content.Intent
import android.net.Uri
import deeplink.rewriteDeepLink
import app.logging3.logInfo
import app.logging3.logSevereError

private fun firstLaunchDeeplinkCoroutine(view: MainView, deepLink: String, scheme: String) {
    // Without a context, the deeplink is silently dropped.
    val context = view.context ?: return
    // Rewrite, parse and activity-start failures are logged, not rethrown.
    kotlin.runCatching {
        context.logInfo("Deeplink", "String: ${deepLink.rewriteDeepLink(scheme)}")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink.rewriteDeepLink(scheme)))
        context.startActivity(intent)
    }.onFailure {
        context.logSevereError(it)
    }
}
