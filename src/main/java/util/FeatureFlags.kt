package util

import android.text.TextUtils
import android.view.View
import java.util.Locale

/**
 * Switches that depend on the app's current language.
 */
object FeatureFlags {
    /** Persian (Eastern Arabic) digits are shown when the language is Persian. */
    fun isPersianDigitsEnabled(): Boolean = Locale.getDefault().language == "fa"

    /** The city search's last pass, by edit distance: nothing in the app turns it off. */
    fun isFuzzySearchEnabled(): Boolean = true

    /** Plates with Arabic symbols are laid out right to left when the language is Arabic. */
    fun isArabicPlateLayoutEnabled(): Boolean = Locale.getDefault().language == "ar"

    /** The locale the app currently formats with. */
    fun currentLocale(): Locale = Locale.getDefault()

    /** Whether the current language is written right to left. */
    fun isRtl(): Boolean = TextUtils.getLayoutDirectionFromLocale(currentLocale()) == View.LAYOUT_DIRECTION_RTL

    /** The redesigned notification layouts: nothing turns them on (both sets look the same here). */
    fun isRedesignNewIconsOn(): Boolean = false
}
