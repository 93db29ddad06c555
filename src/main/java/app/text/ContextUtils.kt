/*
 * Answers system questions through a Context (web link handling, Do Not Disturb, location
 * providers), shares plain text through a chooser, and recycles a TypedArray after use.
 */
package app.text

import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.location.LocationManager
import android.net.Uri
import app.logging3.logSevereError

/**
 * True when an exported activity resolves for a BROWSABLE http VIEW intent, or when
 * resolveActivity finds any handler; a null context gives false, and so does a thrown exception,
 * which is logged.
 */
fun isBrowserAvailable(context: Context?): Boolean =
    kotlin.runCatching {
        var result = false

        if (context != null) {
            val intent = Intent().apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                action = Intent.ACTION_VIEW
                data = Uri.parse("http://www.site.com")
            }

            val info = intent.resolveActivityInfo(
                context.packageManager,
                intent.flags
            )

            if ((info?.exported == true) || intent.resolveActivity(context.packageManager) != null) {
                result = true
            }
        }

        result
    }.onFailure {
        if (context != null) {
            context.logSevereError(it)
        }
    }.getOrDefault(false)

fun isDoNotDisturbOn(context: Context): Boolean {
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Only the NONE filter counts as on; priority-only or alarms-only modes return false.
    return (manager.currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE)
}

fun isLocationProviderEnabled(context: Context?, provider: String): Boolean =
    kotlin.runCatching {
        // A null context, a service that is not a LocationManager, or an exception all give false.
        context?.getSystemService(Context.LOCATION_SERVICE)
            ?.let { it as? LocationManager }?.isProviderEnabled(provider)
    }.getOrDefault(false) ?: false

fun shareText(context: Context, text: String, subject: String): Boolean {
    try {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        shareIntent.putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(shareIntent, null))
        return true
    } catch (e: ActivityNotFoundException) {
        context.logSevereError(e)
        return false
    }
}

/**
 * recycle sits in finally so the array is released even if action throws; the array must not be
 * used after this returns.
 */
inline fun TypedArray.useTypedArray(action: TypedArray.() -> Unit) = try {
    action()
} finally {
    this.recycle()
}
