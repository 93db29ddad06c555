// Stands in for the app store SDK's update manager factory (not served).
package ru.rustore.sdk.appupdate.manager

import android.content.Context

object RuStoreAppUpdateManagerFactory {
    fun create(context: Context): RuStoreAppUpdateManager = RuStoreAppUpdateManager()
}
