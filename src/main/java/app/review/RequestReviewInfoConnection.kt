/*
 * Binds to the review provider and, when connected, requests review info for the package name,
 * passing a RequestReviewInfoConnectionCallback that delivers the result. Loss of the connection
 * and failures while calling the provider go to onError's emitter, followed by an unbind.
 */
package app.review

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import app.utils.unbind
import ru.rustore.sdk.core.exception.RuStoreException

internal class RequestReviewInfoConnection(
    val context: Context,
    val applicationId: String,
    val onSuccess: ReviewInfoSuccessCallback,
    val onError: ReviewInfoErrorCallback
) : ServiceConnection {

    override fun onServiceDisconnected(name: ComponentName?) {
        onError.emitter.onError(RuStoreException("onServiceDisconnected"))
        context.unbind(this)
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        try {
            val provider = if (service == null) {
                null
            } else {
                val localInterface = service.queryLocalInterface("ru.vk.store.provider.review.ReviewProvider")
                // A provider in the same process is used as is; a remote binder is wrapped in
                // ReviewProvider.Stub.Proxy.
                if (localInterface is ReviewProvider) localInterface else ReviewProvider.Stub.Proxy(service)
            }
            provider!!.requestReviewFlow(
                applicationId,
                RequestReviewInfoConnectionCallback(this)
            )
        } catch (exception: Exception) {
            // A null binder makes the !! above throw, so that case also ends here with a
            // RuStoreException and an unbind.
            onError.emitter.onError(RuStoreException(exception.message.orEmpty()))
            context.unbind(this)
        }
    }
}

/**
 * Gives the stub access to this connection's emitters and context.
 */
internal class RequestReviewInfoConnectionCallback(
    val connection: RequestReviewInfoConnection
) : RequestReviewFlowCallbackStub()
