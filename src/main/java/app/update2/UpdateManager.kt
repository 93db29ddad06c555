/*
 * Wraps the RuStore in-app update manager behind the app's UpdateManager interface and reports
 * results to the most recently supplied UpdateCallback. requestUpdate asks for update info. On
 * success the info is stored and its availability is turned into a callback; on failure the
 * callback gets a dismissal. startUpdate needs that stored info: it registers this object as the
 * install-state listener and starts the update flow. onStateUpdated then forwards install
 * statuses. completeUpdate unregisters the listener and completes the update using the options
 * that startUpdate saved.
 */
package app.update2

import android.app.Activity
import android.content.Context
import app.logging3.logSevereError
import app.update.UpdateCallback
import ru.rustore.sdk.appupdate.listener.InstallStateUpdateListener
import ru.rustore.sdk.appupdate.manager.RuStoreAppUpdateManager
import ru.rustore.sdk.appupdate.manager.RuStoreAppUpdateManagerFactory
import ru.rustore.sdk.appupdate.model.AppUpdateInfo
import ru.rustore.sdk.appupdate.model.AppUpdateOptions
import ru.rustore.sdk.appupdate.model.InstallState

class UpdateManager(private val context: Context) : app.update.UpdateManager, InstallStateUpdateListener {
    /**
     * Stays null until an info request succeeds; while it is null, startUpdate does nothing.
     */
    @Volatile
    private var appUpdateInfo: AppUpdateInfo? = null
    @Volatile
    private var appUpdateManager: RuStoreAppUpdateManager?
    @Volatile
    private var callback: UpdateCallback? = null
    @Volatile
    private var flowStarted = false
    /**
     * True while an info request is pending, so repeated requestUpdate calls send only one
     * request. Success, failure and a thrown error all clear it.
     */
    @Volatile
    private var infoRequested = false
    /**
     * Saved by startUpdate so that completeUpdate uses the same update type as the flow it
     * finishes.
     */
    @Volatile
    private var updateOptions: AppUpdateOptions? = null

    /**
     * A failing factory is caught and leaves the manager null. Later calls then use safe calls and
     * do nothing, apart from requestUpdate reporting a dismissal.
     */
    init {
        appUpdateManager = runCatching {
            RuStoreAppUpdateManagerFactory.create(context)
        }.getOrNull()
    }

    override fun requestUpdate(activity: Activity, callback: UpdateCallback) {
        try {
            // Replaced even while a request is pending, so the pending result goes to the latest
            // callback.
            this.callback = callback

            if (!infoRequested) {
                infoRequested = true
                val info = appUpdateManager?.getAppUpdateInfo()?.addOnSuccessListener(::onUpdateInfo)
                info?.addOnFailureListener(::onUpdateInfoError)
                // With no manager the chain yields null and no request is sent. The failure path
                // runs at once: it clears infoRequested and dismisses.
                if (info == null) onUpdateInfoError(IllegalStateException("Update manager unavailable"))
            }} catch (t: Throwable) {
            logSevereError(t)

            // Cleared so that a later requestUpdate can try again.
            infoRequested = false

            this.callback?.onUpdateCanceled(t)
        }

    }

    private fun onUpdateInfoError(throwable: Throwable) {
        infoRequested = false

        callback?.onUpdateDismissed()
    }

    private fun onUpdateInfo(info: AppUpdateInfo) {
        try {
            infoRequested = false
            appUpdateInfo = info
            // Availability 2 reports an available update and 3 reports an installed one. Any other
            // value dismisses.
            when (appUpdateInfo?.updateAvailability) {
                2 -> {
                    callback?.onUpdateAvailable()
                }
                3 -> {
                    callback?.onUpdateInstalled()
                }
                else -> {
                    callback?.onUpdateDismissed()
                }
            }
        } catch (e: Throwable) {

        }
    }

    override fun startUpdate(activity: Activity, immediate: Boolean) {
        val appUpdateInfo = this.appUpdateInfo ?: return

        try {
            // Stays true until onStateUpdated reports status 1, 3 or 4, so repeated calls start a single
            // flow.
            if (!flowStarted) {
                // Set before any SDK call. The catch block resets it so that a start that threw
                // can be retried.
                flowStarted = true
                appUpdateManager?.registerListener(this)

                // immediate picks type 1 and otherwise type 0. The built options are kept for
                // completeUpdate.
                val appUpdateOptions = AppUpdateOptions.Builder()
                    .appUpdateType(
                        if (immediate) {
                            1
                        } else {
                            0
                        }
                    )
                    .build()

                this.updateOptions = appUpdateOptions

                appUpdateManager?.startUpdateFlow(appUpdateInfo, appUpdateOptions)
            }
        } catch (e: Throwable) {
            logSevereError(e)
            flowStarted = false
            callback?.onUpdateFailed()
        }
    }
    override fun completeUpdate(activity: Activity) {
        if (flowStarted) {
            return
        }
        try {
            appUpdateManager?.unregisterListener(this)

            // Falls back to type 0 options when startUpdate never stored any.
            appUpdateManager?.completeUpdate(updateOptions ?: AppUpdateOptions.Builder().appUpdateType(0).build())
        } catch (e: Throwable) {

        }
    }
    /**
     * Statuses other than 1, 3 and 4 are ignored and leave flowStarted unchanged.
     */
    override fun onStateUpdated(state: InstallState) {
        when (state.installStatus) {
            1 -> {
                flowStarted = false
                callback?.onUpdateStarted()
            }
            3 -> {
                flowStarted = false
                callback?.onUpdateReady()
            }
            4 -> {
                flowStarted = false
                callback?.onUpdateFailed()
            }
        }
    }
}
