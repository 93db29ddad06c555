/*
 * Opens links either in an in-app web view screen of the given package or outside the app in a
 * Custom Tab, falling back to a plain VIEW intent. Every open path first passes the URL through
 * rewriteDeepLink. Also builds a placeholder form of a URI for logging and starts the dialer. The
 * open functions log failures and return false, while dialPhone returns them inside a Result.
 */
package app.text

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import app.logging3.logInfoTagged
import app.logging3.logSevereError
import io.ktor.http.URLBuilder
import java.net.URLDecoder

// Replaces session-specific query parameters with template placeholders
fun sanitizeUri(uri: Uri): String {
    val builder = URLBuilder(uri.toString())

    // set replaces an existing value or adds the parameter, so the result carries all four
    // placeholders even when the URI lacked them.
    with(builder.parameters) {
        set("authKey", "#authKey#")
        set("udid", "#udid#")
        set("city", "#city#")
        set("intl", "#locale#")
    }

    // Decoding turns the encoded placeholder characters back into their readable form; if decoding
    // throws, the untouched original string is returned instead.
    return kotlin.runCatching {
        URLDecoder.decode(builder.buildString(), Charsets.UTF_8.name())
    }.getOrElse {
        uri.toString()
    }
}

fun openDeepLink(
    context: Context,
    url: String,
    applicationId: String,
    inside: Boolean
): Boolean {
    // inside selects the in-app web view path; otherwise a Custom Tab is tried first.
    if (inside) {
        return openInsideApp(context, url, applicationId)
    }
    return openOutsideApp(context, url, applicationId)
}

fun openInsideApp(
    context: Context,
    url: String,
    applicationId: String
): Boolean {
    return kotlin.runCatching {
        logInfoTagged(context, "Deeplink", "Inside: ${rewriteDeepLink(url, applicationId)} $applicationId")

        // setPackage limits delivery to applicationId; NEW_TASK is added only outside an Activity,
        // since the platform requires it when starting from a non-Activity context.
        val intent = Intent("priravik.action.WEB_VIEW").apply {
            setPackage(applicationId)
            data = Uri.parse(rewriteDeepLink(url, applicationId))
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        context.startActivity(intent)
    }.onFailure {
        logSevereError(context, it)
    }.isSuccess
}

fun openOutsideApp(
    context: Context,
    url: String,
    applicationId: String
): Boolean {
    return kotlin.runCatching {

        // The inner runCatching tries the Custom Tab and, on failure, logs it and launches a plain
        // VIEW intent. The outer one fails only if that fallback also throws, so true means one of
        // the two launches started.
        kotlin.runCatching {

            logInfoTagged(context, "Deeplink", "Outside: ${rewriteDeepLink(url, applicationId)} $applicationId")

            val customTabsIntent = CustomTabsIntent.Builder()
                .setShowTitle(true)
                .setUrlBarHidingEnabled(true)
                .setInstantAppsEnabled(false)
                .setShareState(CustomTabsIntent.SHARE_STATE_ON)
                .build()

            customTabsIntent.launchUrl(
                context,
                Uri.parse(rewriteDeepLink(url, applicationId))
            )
        }.onFailure {
            logSevereError(context, it)

            val builder = Intent(Intent.ACTION_VIEW).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                data = Uri.parse(rewriteDeepLink(url, applicationId))
            }

            context.startActivity(builder)
        }
    }.onFailure {
        logSevereError(context, it)
    }.isSuccess
}

fun dialPhone(context: Context, tel: String?): Result<Unit> {
    return kotlin.runCatching {
        // A null or blank number does nothing and still yields a successful Result; a
        // startActivity exception comes back as a failed Result instead of being thrown.
        if (!tel.isNullOrBlank()) {
            val intentAction = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$tel")).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intentAction)
        }
    }
}

/**
 * The first scheme is swapped for the second only when applicationId contains the internal marker
 * (case-insensitive) and the link starts with that scheme; under any other applicationId the same
 * link comes back unchanged.
 */
fun rewriteDeepLink(deeplink: String, applicationId: String): String {
    var url = deeplink
    if (applicationId.contains("com.maxim.internal", true)
        && deeplink.startsWith("maximzakaz://", true)) {
        url = url.replace("maximzakaz://", "maximzakazru://")
    }
    return url
}
