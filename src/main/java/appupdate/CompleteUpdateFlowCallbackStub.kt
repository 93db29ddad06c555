/*
 * Receives Binder calls for a completion callback and turns them into onSuccess or onFailure calls
 * on a subclass. Transaction 1 carries no data. Transaction 2 reads an int code and then a string
 * message, in that order. Both write an empty no-exception reply, and unknown codes go to the base
 * Binder.
 */
package appupdate

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException

internal abstract class CompleteUpdateFlowCallbackStub : Binder(), IInterface {

    init {
        // Registers this object under the descriptor so queryLocalInterface can return it directly
        // to callers in the same process.
        attachInterface(this, DESCRIPTOR)
    }

    override fun asBinder(): IBinder = this

    abstract fun onSuccess()

    abstract fun onFailure(errorCode: Int, errorMessage: String)

    @Throws(RemoteException::class)
    override fun onTransact(
        code: Int,
        data: Parcel,
        reply: Parcel?,
        flags: Int
    ): Boolean {
        // Only call transactions are checked against the descriptor, so system codes such as the
        // interface query skip the check.
        if (code in IBinder.FIRST_CALL_TRANSACTION..IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(DESCRIPTOR)
        }
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply!!.writeString(DESCRIPTOR)
            return true
        }

        when (code) {
            1 -> {
                onSuccess()
                reply!!.writeNoException()
            }

            2 -> {
                val errorCode: Int = data.readInt()
                // A null message throws here before onFailure is reached.
                val errorMessage: String = data.readString()!!
                onFailure(errorCode, errorMessage)
                reply!!.writeNoException()
            }

            else -> return super.onTransact(code, data, reply, flags)
        }
        return true
    }

    companion object {
        private const val DESCRIPTOR = "ru.vk.store.provider.appupdate.CompleteUpdateFlowCallback"
    }
}
