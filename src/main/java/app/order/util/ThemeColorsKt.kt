/*
 * Picks notification colours by theme and device. In dark theme, Samsung devices at API 28 get one
 * tint and those below it get another. In both cases the notification is colorized, and the title
 * and content are wrapped in HTML font tags. Every other case keeps the default colour and plain
 * text. The same two device checks drive all three functions, so their branches always agree for a
 * given device and theme.
 */
package app.order.util

import android.app.Notification
import android.content.Context
import android.os.Build
import androidx.core.content.ContextCompat
import colors.ChatColors

/**
 * This matches API level 28 exactly and only when the manufacturer string equals lowercase
 * "samsung".
 */
val isSamsungPie: Boolean
    get() = Build.VERSION.SDK_INT == Build.VERSION_CODES.P &&
            Build.MANUFACTURER == "samsung"

/**
 * This matches strictly below API 28, so at most one of the two Samsung flags is true on any
 * device.
 */
val isSamsungBelowPie: Boolean
    get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.P &&
            Build.MANUFACTURER == "samsung"

fun Notification.Builder.applyNotificationColor(
    context: Context,
    isDarkTheme: Boolean
): Notification.Builder = apply {
    if (isDarkTheme && isSamsungPie) {
        setColor(ContextCompat.getColor(context, ChatColors.NOTIFICATION_DARK_PIE))
        setColorized(true)
    } else if (isDarkTheme && isSamsungBelowPie) {
        setColor(ContextCompat.getColor(context, ChatColors.NOTIFICATION_DARK_BELOW_PIE))
        setColorized(true)
    } else {
        // setColorized is not called here, so the builder's earlier colorized setting stays as it
        // was.
        setColor(ContextCompat.getColor(context, ChatColors.NOTIFICATION_DEFAULT))
    }
}

/**
 * The result holds font markup, so callers need to render it as HTML for the tint to take effect.
 */
fun applyContentColor(content: String, isDarkTheme: Boolean): String {
    return when {
        isDarkTheme && isSamsungPie -> "<font color='#BDBDBD'>$content</font>"
        isDarkTheme && isSamsungBelowPie -> "<font color='#757575'>$content</font>"
        else -> content
    }
}

fun applyTitleColor(title: String, isDarkTheme: Boolean): String {
    return when {
        isDarkTheme && isSamsungPie -> "<font color='#E0E0E0'>$title</font>"
        isDarkTheme && isSamsungBelowPie -> "<font color='#212121'>$title</font>"
        else -> title
    }
}
