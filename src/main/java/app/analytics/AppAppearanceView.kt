/*
 * Contract for setting the theme, changing the app icon and recreating the activity.
 */
package app.analytics

import com.priravik.priravik.feature.preferences.AppIcon

interface AppAppearanceView {

    fun setTheme(theme: String)

    fun changeAppIcon(icon: AppIcon = AppIcon.MainIcon)

    fun recreateActivity()

}
