/*
 * Receives the provider's Binder callback for the launch-review call and finishes the matching
 * LaunchReviewFlowConnection. Transaction 1 reports success, and transaction 2 carries an error
 * code and a message that become a typed exception. In both cases the connection's callback
 * emitter is completed first and the service is unbound afterwards, so one callback ends the
 * binding. Any other code goes to the Binder default handling.
 */
package app.review

import android.os.Binder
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

internal abstract class LaunchReviewFlowCallbackStub : Binder(), IInterface {

    init {
        // Registering the descriptor lets queryLocalInterface on this Binder return the object
        // itself when a caller asks with the same descriptor.
        attachInterface(this, "ru.vk.store.provider.review.LaunchReviewFlowCallback")
    }

    override fun asBinder() = this

    @Throws(RemoteException::class)
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {

        // Only user call codes, from FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION, carry a
        // descriptor header, so system codes skip the check. A caller that writes a different
        // descriptor makes enforceInterface throw SecurityException.
        if (code in 1..0xFFFFFF) {
            data.enforceInterface("ru.vk.store.provider.review.LaunchReviewFlowCallback")
        }

        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply?.writeString("ru.vk.store.provider.review.LaunchReviewFlowCallback")
            return true
        }

        return when (code) {
            1 -> {
                // This relies on the stub being a LaunchReviewFlowConnectionCallback, because that
                // subclass holds the connection whose emitters and context are needed.
                val connectionCallback = this as LaunchReviewFlowConnectionCallback
                connectionCallback.connection.onSuccess.emitter.onSuccess(Unit)
                connectionCallback.connection.context.unbind(connectionCallback.connection)
                reply?.writeNoException()
                true
            }
            2 -> {
                val errorCode = data.readInt()
                val message = data.readString()
                val connectionCallback = this as LaunchReviewFlowConnectionCallback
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

                connectionCallback.connection.onError.emitter.onError(exception)
                connectionCallback.connection.context.unbind(connectionCallback.connection)
                reply?.writeNoException()
                true
            }
            else -> super.onTransact(code, data, reply, flags)
        }
    }
}
