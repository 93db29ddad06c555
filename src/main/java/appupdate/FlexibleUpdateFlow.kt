/*
 * Opens the store's flexible update screen for one AppUpdateInfo and reports the launcher outcome
 * to an emitter. The intent is built through the client with the update fields as extras, then
 * launched, and the info is then marked as used. A missing intent or any thrown exception ends the
 * emitter in error. Success emits the Int that the launcher result's a() returns.
 */
package appupdate

import android.os.Bundle
import reactive.Emitter
import ru.rustore.sdk.activitylauncher.a_2
import ru.rustore.sdk.activitylauncher.c_2
import ru.rustore.sdk.appupdate.errors.RuStoreInstallException
import ru.rustore.sdk.appupdate.model.AppUpdateInfo
import utils.VersionCodeConverter

internal class FlexibleUpdateFlow(
    private val manager: UpdateClient,
    private val appUpdateInfo: AppUpdateInfo
) : (Emitter<Int>) -> Unit {

    override fun invoke(emitter: Emitter<Int>) {
        startFlexibleUpdate(emitter)
    }

    fun startFlexibleUpdate(emitter: Emitter<Int>) {
        // runCatching sends exceptions from building the intent or launching it to the emitter
        // instead of the caller.
        runCatching {
            val intent = manager.createIntent("ru.vk.store.FlexibleAppUpdate") {
                // Pass the update info to the store as intent extras
                val bundle = Bundle()
                bundle.putLong("APPLICATION_ID", appUpdateInfo.appId)
                bundle.putString("PACKAGE_NAME", appUpdateInfo.packageName)
                bundle.putString("APP_NAME", appUpdateInfo.appName)
                bundle.putString("ICON_URL", appUpdateInfo.iconUrl)
                bundle.putLong("FILE_SIZE", appUpdateInfo.fileSize)
                bundle.putString("AVAILABLE_VERSION_NAME", appUpdateInfo.availableVersionName)
                // The version code goes out twice: as a converted Int here and as the raw Long
                // under its own key.
                bundle.putInt(
                    "AVAILABLE_VERSION_CODE",
                    VersionCodeConverter.toIntVersionCode(appUpdateInfo.availableVersionCode)
                )
                bundle.putLong("AVAILABLE_VERSION_CODE_LONG", appUpdateInfo.availableVersionCode)
                bundle.putString("whatsNew", appUpdateInfo.whatsNew)
                it.putExtras(bundle)
            }
            if (intent != null) {
                c_2.a(manager.context, intent) { result, _ ->
                    handleLauncherResult(emitter, result)
                }
                // This is reached only if the launch call returns without throwing, so a failed
                // launch leaves the info unmarked.
                appUpdateInfo.markIsUsed()
            } else {
                // With no intent, the error carries the same value that a_2.a_3.c.a() gives.
                emitter.onError(RuStoreInstallException(a_2.a_3.c.a()))
            }
        }.onFailure {
            emitter.onError(it)
        }
    }

    companion object {

        private fun handleLauncherResult(emitter: Emitter<Int>, launcherResult: a_2) {
            // d_2 matches by type and the others match by identity. The first group fails with a
            // RuStoreInstallException built from a(), and the last two emit a() as the result.
            when (launcherResult) {
                is a_2.d_2,
                a_2.e_2.c,
                a_2.f_2.c,
                a_2.a_3.c -> emitter.onError(
                    RuStoreInstallException(launcherResult.a())
                )
                a_2.c_2.c,
                a_2.b_2.c -> emitter.onSuccess(launcherResult.a())
            }
        }
    }
}
