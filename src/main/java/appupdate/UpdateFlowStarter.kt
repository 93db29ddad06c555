/*
 * Opens the store's update screen in install mode for the calling app's package and completes an
 * emitter with the outcome. It first checks that the store is installed, then builds an intent
 * carrying the update type and launches it. Launcher results c_2.c and b_2.c emit Unit, and every
 * other result fails the emitter.
 */
package appupdate

import reactive.Emitter
import ru.rustore.sdk.activitylauncher.a_2
import ru.rustore.sdk.activitylauncher.c_2
import ru.rustore.sdk.appupdate.errors.RuStoreInstallException
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.exception.RuStoreOutdatedException
import utils.InstallChecker

internal class UpdateFlowStarter(
    private val client: UpdateClient,
    private val updateType: Int
) : (Emitter<Unit>) -> Unit {

    override fun invoke(emitter: Emitter<Unit>) {
        startUpdateFlow(emitter)
    }

    fun startUpdateFlow(emitter: Emitter<Unit>) {
        runCatching {
            if (!InstallChecker.check(client.context)) {
                emitter.onError(RuStoreNotInstalledException())
                // Because runCatching is inline, this return leaves startUpdateFlow itself, so no
                // intent is built.
                return
            }
            // The extras carry the install flag, the caller's package name and the update type
            // given to the constructor.
            val intent = client.createIntent("ru.vk.store.FlexibleAppUpdate", {
                it.putExtra("RUN_INSTALL", true)
                it.putExtra("PACKAGE_NAME", client.context.packageName)
                it.putExtra("AppUpdateType", updateType)
            })
            if (intent != null) {
                c_2.a(client.context, intent) { launcherResult, _ ->
                    handleLauncherResult(emitter, launcherResult)
                }
            } else {
                emitter.onError(RuStoreInstallException(a_2.a_3.c.a()))
            }
        }.onFailure(emitter::onError)
    }

    companion object {

        private fun handleLauncherResult(emitter: Emitter<Unit>, result: a_2) {
            when (result) {
                // Unlike the flexible flow, a_3.c is reported here as an outdated store instead of
                // an install error.
                a_2.a_3.c -> emitter.onError(RuStoreOutdatedException())
                is a_2.d_2,
                a_2.e_2.c,
                a_2.f_2.c -> emitter.onError(
                    RuStoreInstallException(result.a())
                )
                a_2.c_2.c,
                a_2.b_2.c -> emitter.onSuccess(Unit)
            }
        }
    }
}
