/*
 * Binds to the review provider and, once connected, asks it to launch the review flow for the
 * given ReviewInfo and package name. It passes a LaunchReviewFlowConnectionCallback, which
 * completes the request. Loss of the connection and failures while calling the provider go to
 * onError's emitter, and both of those paths unbind the connection themselves.
 */
package app.review

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import app.utils.unbind
import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.review.model.ReviewInfo

internal class LaunchReviewFlowConnection(
    val context: Context,
    val reviewInfo: ReviewInfo,
    val applicationId: String,
    val onSuccess: ReviewSuccessCallback,
    val onError: ReviewErrorCallback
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
                // A provider in the same process is used directly; otherwise the binder is wrapped
                // in ReviewProvider.Stub.Proxy.
                val localInterface = service.queryLocalInterface("ru.vk.store.provider.review.ReviewProvider")
                if (localInterface is ReviewProvider) localInterface else ReviewProvider.Stub.Proxy(service)
            }
            provider!!.launchReviewFlow(
                reviewInfo.toBundle(),
                applicationId,
                LaunchReviewFlowConnectionCallback(this)
            )
        } catch (exception: Exception) {
            // A null binder fails the !! above and also arrives here, so the emitter gets a
            // RuStoreException with that exception's message, or an empty one.
            onError.emitter.onError(RuStoreException(exception.message.orEmpty()))
            context.unbind(this)
        }
    }
}

/**
 * Holds its connection so the stub's onTransact can reach the emitters and unbind the service.
 */
internal class LaunchReviewFlowConnectionCallback(
    val connection: LaunchReviewFlowConnection
) : LaunchReviewFlowCallbackStub()
