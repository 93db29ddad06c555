/*
 * Lists the app icons a user can choose, each pairing a drawable with a key, and maps each entry
 * to a component whose enabled state can be read from the package manager. AppIconManager filters
 * entries by key and switches the components; DecorActivity and IconAdapter show the drawables.
 */
package com.priravik.priravik.feature.preferences

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import icons.IconDrawables
import icons.IconResources

enum class AppIcon(val resId: Int, val key: String) {
    /**
     * Its key equals the class part of its component name. For every other entry the key is only
     * compared with other keys, and the component uses the entry name instead.
     */
    MainIcon(
        resId = IconDrawables.mainIcon,
        key = "ui.activities.SplashScreen"
    ),
    AppIconGeoMarker(
        resId = IconDrawables.geomarker,
        key = "Geomarker"
    ),
    AppIcon1(
        resId = IconDrawables.astronaut,
        key = "Astronaut"
    ),
    AppIcon2(
        resId = IconDrawables.rocket,
        key = "Rocket"
    ),
    AppIcon3(
        resId = IconResources.skuter,
        key = "Skuter"
    ),
    AppIcon4(
        resId = IconResources.manOnSkuter,
        key = "ManOnSkuter"
    ),
    AppIcon5(
        resId = IconResources.carnaval,
        key = "Carnaval"
    ),
    AppIcon6(
        resId = IconResources.mask,
        key = "Mask"
    ),
    AppIcon7(
        resId = IconDrawables.ny241,
        key = "NY241"
    ),
    AppIcon8(
        resId = IconDrawables.ny242,
        key = "NY242"
    );

    // Every entry except MainIcon is a launcher component named after the entry
    fun getComponentName(context: Context): ComponentName {
        // For example, AppIcon2 maps to "com.priravik.priravik.AppIcon2". Renaming an entry therefore
        // changes which component it toggles.
        val componentNamePart = when (this) {
            MainIcon -> "ui.activities.SplashScreen"
            else -> name
        }
        return ComponentName(context, "com.priravik.priravik.$componentNamePart")
    }

    /**
     * For MainIcon, the default state counts as enabled, which covers a component never changed at
     * runtime. For every other entry only an explicit ENABLED counts. So before applyIcon has ever
     * run, MainIcon is the icon reported as enabled.
     */
    fun isEnabled(context: Context): Boolean {
        val componentState = context.packageManager.getComponentEnabledSetting(
            getComponentName(context)
        )
        return componentState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
                (componentState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && this == MainIcon)
    }
}
