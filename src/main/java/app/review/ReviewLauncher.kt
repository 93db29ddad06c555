/*
 * Checks that the review provider service can be reached and then binds the given
 * ServiceConnection to it. When a check fails, onError gets the matching exception and no binding
 * is made, so the connection needs no unbind in that case.
 */
package app.review

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import app.utils.InstallChecker
import app.utils.ServiceResolver
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.exception.RuStoreOutdatedException

internal class ReviewLauncher(val context: Context) {

    val applicationId = context.packageName

    fun bindReviewService(
        context: Context,
        onError: (Throwable) -> Unit,
        connection: ServiceConnection
    ) {
        val isInstalled = InstallChecker.isInstalled(context)
        if (isInstalled.not()) {
            onError(RuStoreNotInstalledException())
            return
        }

        val intent = Intent("ru.vk.store.provider.review.RemoteReviewFlowProvider")
        val serviceInfo = context.packageManager.queryIntentServices(intent, 0)
        val component = ServiceResolver.findComponent(serviceInfo)
        // When the Intent resolves to no usable component among the matched services, the caller
        // receives RuStoreOutdatedException.
        if (component == null) {
            onError(RuStoreOutdatedException())
            return
        }

        // Setting the component makes the Intent explicit, which Android requires for bindService;
        // BIND_AUTO_CREATE starts the service if it is not running.
        intent.component = component
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }
}
