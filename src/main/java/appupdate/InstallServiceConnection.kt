/*
 * Handles the connection to the store's update service and asks it to install the given
 * application, reporting the outcome to success and error callbacks. Once connected,
 * requestInstall is sent with a callback stub. The stub's result, a thrown exception or a
 * disconnect each invokes one callback and then passes this connection to ServiceUnbinder.
 */
package appupdate

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import ru.rustore.sdk.appupdate.errors.RemoteProviderErrors
import ru.rustore.sdk.core.exception.RuStoreException
import utils.ServiceUnbinder

internal class InstallServiceConnection(
    private val context: Context,
    private val applicationId: String,
    private val onSuccess: SuccessCallback,
    private val onError: ErrorCallback
) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        try {
            AppUpdateService.AppUpdateServiceStub.asInterface(service)
                .requestInstall(applicationId, UpdateCallbackStub(this))
        } catch (e: Exception) {
            // A failure to get the interface or send the request becomes a RuStoreException, and a
            // null message becomes an empty one.
            onError.invoke(RuStoreException(e.message ?: ""))
            ServiceUnbinder.unbind(context, this)
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        onError.invoke(RuStoreException("onServiceDisconnected"))
        ServiceUnbinder.unbind(context, this)
    }

    /**
     * As an inner class it reaches the outer context and callbacks, and it keeps the connection so
     * it can release it after reporting.
     */
    private inner class UpdateCallbackStub(
        private val connection: ServiceConnection
    ) : UpdateCallback.UpdateCallbackStub() {

        override fun onSuccess() {
            onSuccess.invoke(Unit)
            ServiceUnbinder.unbind(context, connection)
        }

        override fun onFailure(code: Int, errorMessage: String) {
            // The remote code and message are mapped to a RuStoreException before they reach the
            // error callback.
            onError.invoke(RemoteProviderErrors.toRuStoreException(code, errorMessage))
            ServiceUnbinder.unbind(context, connection)
        }
    }
}
