package com.priravik.tools.device

import android.content.Context
import android.content.res.Configuration
import kotlin.math.sqrt

/**
 * The screen: its size class, its diagonal in inches (one decimal) and its density in dots per
 * inch. The size class is null when the configuration names none.
 */
data class ScreenInfo(
    val type: Type?,
    val size: Double?,
    val resolution: Int
) {
    enum class Type { Small, Normal, Large, XLarge }

    companion object {
        @JvmStatic
        fun create(context: Context): ScreenInfo {
            val resources = context.resources
            val type = when (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
                Configuration.SCREENLAYOUT_SIZE_SMALL -> Type.Small
                Configuration.SCREENLAYOUT_SIZE_NORMAL -> Type.Normal
                Configuration.SCREENLAYOUT_SIZE_LARGE -> Type.Large
                Configuration.SCREENLAYOUT_SIZE_XLARGE -> Type.XLarge
                else -> null
            }
            val metrics = resources.displayMetrics
            val size = if (metrics.xdpi > 0 && metrics.ydpi > 0) {
                val w = metrics.widthPixels / metrics.xdpi
                val h = metrics.heightPixels / metrics.ydpi
                Math.round(sqrt((w * w + h * h).toDouble()) * 10) / 10.0
            } else null
            return ScreenInfo(type, size, metrics.densityDpi)
        }
    }
}
