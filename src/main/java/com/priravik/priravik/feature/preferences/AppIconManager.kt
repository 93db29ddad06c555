/*
 * Switches the app icon by enabling the chosen AppIcon component and disabling every other one. It
 * offers only icons whose keys appear in the APP_ICONS parameter. That parameter is read lazily on
 * the first call to getAvailableIcons and then kept for the life of this instance, so later
 * changes to it are not seen.
 */
package com.priravik.priravik.feature.preferences

import android.content.Context
import android.content.pm.PackageManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import json.JsonUtils
import app.settings2.ListParameters

class AppIconManager(private val getObjectSystemParameterUseCase: ListParameters) {

    private val allowedIconKeys: List<String> by lazy { loadAllowedIcons() }

    /**
     * The chosen icon is matched by key, so it alone is enabled and all others are disabled,
     * MainIcon included. DONT_KILL_APP asks the system not to kill the process while the states
     * change.
     */
    fun applyIcon(context: Context, icon: AppIcon = AppIcon.MainIcon) {
        for (appIcon in AppIcon.entries) {
            val entry = appIcon
            val state = if (icon.key == entry.key) {
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            } else {
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            }
            context.packageManager.setComponentEnabledSetting(
                entry.getComponentName(context),
                state,
                PackageManager.DONT_KILL_APP
            )
        }
    }

    /**
     * Checks the available icons in enum order. An enabled icon that is missing from the allowed
     * list is skipped. If nothing qualifies, it falls back to MainIcon.
     */
    fun getCurrentIcon(context: Context): AppIcon =
        getAvailableIcons().firstOrNull { it.isEnabled(context) } ?: AppIcon.MainIcon

    fun getAvailableIcons(): List<AppIcon> {
        // Keys match without regard to case. For example, an allowed value "rocket" admits
        // AppIcon2, whose key is "Rocket".
        val allowedLowerCase = allowedIconKeys.map { key -> key.lowercase() }
        return AppIcon.entries.filter { icon ->
            icon == AppIcon.MainIcon || allowedLowerCase.contains(icon.key.lowercase())
        }
    }

    /**
     * If reading or parsing the parameter throws, the result is an empty list, which leaves only
     * MainIcon available. Null and empty strings are dropped from the parsed list.
     */
    private fun loadAllowedIcons(): List<String> {
        return runCatching {
            Gson().fromJson<List<String?>>(
                JsonUtils.parse(getObjectSystemParameterUseCase.getParameter("APP_ICONS")),
                object : TypeToken<List<String?>>() {}.type
            )
        }.getOrNull()?.filterNotNull()?.filter { it.isNotEmpty() }.orEmpty()
    }
}
