// Stands in for the app store SDK's utilities (not served): whether the store app is on the device.
package ru.rustore.sdk.core.util

import android.content.Context
import android.content.pm.PackageManager

object RuStoreUtils {
    /** The store app's package. */
    const val STORE_PACKAGE = "ru.vk.store"

    fun isRuStoreInstalled(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(STORE_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
