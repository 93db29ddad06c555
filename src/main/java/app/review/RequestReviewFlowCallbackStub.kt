/*
 * Receives the provider's Binder callback for the review-info request and completes the matching
 * RequestReviewInfoConnection. Transaction 1 returns a Bundle that is wrapped in a ReviewInfo, and
 * transaction 2 an error code and a message that are mapped to a typed exception. Either result
 * goes to the connection's callback emitter before the service is unbound. Other codes fall
 * through to the Binder default handling.
 */
package app.review

import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import ru.rustore.sdk.core.exception.RuStoreApplicationBannedException
import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.core.exception.RuStoreUserBannedException
import ru.rustore.sdk.core.exception.RuStoreUserUnauthorizedException
import ru.rustore.sdk.review.errors.RuStoreInvalidReviewInfo
import ru.rustore.sdk.review.errors.RuStoreRequestLimitReached
import ru.rustore.sdk.review.errors.RuStoreReviewExists
import ru.rustore.sdk.review.model.ReviewInfo

internal abstract class RequestReviewFlowCallbackStub : Binder(), IInterface {

    init {
        // With the descriptor attached, queryLocalInterface on this Binder returns this object for
        // a matching descriptor.
        attachInterface(this, "ru.vk.store.provider.review.RequestReviewFlowCallback")
    }

    override fun asBinder() = this

    @Throws(RemoteException::class)
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {

        // Only codes 1 through 0xFFFFFF, the user call range, carry a descriptor header; a
        // mismatched header makes enforceInterface throw SecurityException.
        if (code in 1..0xFFFFFF) {
            data.enforceInterface("ru.vk.store.provider.review.RequestReviewFlowCallback")
        }

        // INTERFACE_TRANSACTION lies outside the checked range and only asks for the descriptor,
        // which is written back into reply.
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply?.writeString("ru.vk.store.provider.review.RequestReviewFlowCallback")
            return true
        }

        return when (code) {
            1 -> {
                // A leading int marks whether a Bundle follows: nonzero means one was written, and
                // zero means null was sent.
                val reviewInfo = if (data.readInt() != 0) {
                    Bundle.CREATOR.createFromParcel(data)
                } else {
                    null
                }
                // The cast relies on this stub being a RequestReviewInfoConnectionCallback, which
                // carries the connection.
                val connectionCallback = this as RequestReviewInfoConnectionCallback
                connectionCallback.connection.onSuccess.emitter.onSuccess(
                    ReviewInfo(reviewInfo!!)
                )
                connectionCallback.connection.context.unbind(connectionCallback.connection)
                reply?.writeNoException()
                true
            }
            2 -> {
                // The payload is read in the order it was written, an int code and then a string
                // message; reading them out of order would misparse the Parcel.
                val errorCode = data.readInt()
                val message = data.readString()
                val connectionCallback = this as RequestReviewInfoConnectionCallback

                // error codes reported by the review provider
                val exception = when (errorCode) {
                    1001 -> RuStoreUserUnauthorizedException()
                    1004 -> RuStoreUserBannedException()
                    1005 -> RuStoreApplicationBannedException()
                    3001 -> RuStoreRequestLimitReached()
                    3002 -> RuStoreReviewExists()
                    3003 -> RuStoreInvalidReviewInfo()
                    else -> RuStoreException(message.orEmpty())
                }

                // Example: errorCode 1004 reaches the emitter as RuStoreUserBannedException, while
                // an unlisted code becomes RuStoreException with the message, or an empty one.
                connectionCallback.connection.onError.emitter.onError(exception)
                connectionCallback.connection.context.unbind(connectionCallback.connection)
                reply?.writeNoException()
                true
            }
            else -> super.onTransact(code, data, reply, flags)
        }
    }
}
