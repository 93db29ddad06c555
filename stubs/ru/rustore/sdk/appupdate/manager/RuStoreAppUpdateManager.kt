// Stands in for the app store SDK's update manager (not served). No store app is installed on
// this machine, so no update is available (unless a test sets `updateAvailability`) and no update flow starts.
package ru.rustore.sdk.appupdate.manager

import ru.rustore.sdk.appupdate.listener.InstallStateUpdateListener
import ru.rustore.sdk.appupdate.model.AppUpdateInfo
import ru.rustore.sdk.appupdate.model.AppUpdateOptions
import ru.rustore.sdk.core.tasks.Task

class RuStoreAppUpdateManager internal constructor() {
    private val listeners = mutableSetOf<InstallStateUpdateListener>()

    fun getAppUpdateInfo(): Task<AppUpdateInfo> = Task.success(AppUpdateInfo(updateAvailability))

    fun registerListener(listener: InstallStateUpdateListener) {
        listeners += listener
    }

    fun unregisterListener(listener: InstallStateUpdateListener) {
        listeners -= listener
    }

    /** Only an available update can be started; here none is. */
    fun startUpdateFlow(info: AppUpdateInfo, options: AppUpdateOptions): Task<Int> =
        if (info.updateAvailability == 2) Task.success(0)
        else Task.failure(IllegalStateException("no update available"))

    fun completeUpdate(options: AppUpdateOptions): Task<Unit> =
        Task.failure(IllegalStateException("no update downloaded"))

    companion object {
        /** 1 none (the store's answer here), 2 available. */
        var updateAvailability = 1
    }
}
