package app.order.util

import android.content.Context
import androidx.core.content.ContextCompat

/** The colours the notifications draw with, read from the app's resources. */
object ThemeColors {
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
