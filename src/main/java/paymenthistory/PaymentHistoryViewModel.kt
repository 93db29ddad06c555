/*
 * Loads the account movements for a payment method and exposes them, together with a loading flag,
 * as LiveData. init reads the method from a Bundle, sets loading to true and fetches the movements
 * in a coroutine. saveState writes the method back under the same key, so a later init can restore
 * it.
 */
package paymenthistory

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.feature.core.BaseViewModel
import app.linkitems.Result
import kotlinx.coroutines.launch
import app.payment.usecase.GetAccountMovementsUseCase
import com.priravik.priravik.struct.AccountMovement
import app.bankcard2.PaymentMethodUi

class PaymentHistoryViewModel(
    private val getAccountMovementsUseCase: GetAccountMovementsUseCase,
) : BaseViewModel() {

    private var paymentMethod: PaymentMethodUi? = null

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _movements = MutableLiveData<List<AccountMovement>?>()
    val movements: LiveData<List<AccountMovement>?> = _movements

    override fun reportError(throwable: Throwable) {
        super.reportError(throwable)
        // An error reported here also ends loading, so observers are not left waiting on true.
        _loading.postValue(false)
    }

    fun init(bundle: Bundle?) {
        paymentMethod = bundle?.let { BundleCompat.getParcelable(it, "payment_method", PaymentMethodUi::class.java) }
        // This uses value rather than postValue, so the flag changes at once on the calling
        // thread, before the coroutine starts.
        _loading.value = true
        launch {
            // Movements are only published when the payment method has an id
            paymentMethod?.id?.let { paymentMethodId ->
                val result = getAccountMovementsUseCase.getAccountMovements(paymentMethodId)
                // Any result other than Result.Success is published as null, and the fragment
                // passes that null on to its adapter.
                _movements.postValue((result as? Result.Success)?.data)
            }

            // This runs whether or not an id was present, so loading also ends when nothing is
            // fetched.
            _loading.postValue(false)
        }
    }

    fun saveState(bundle: Bundle) {
        bundle.putParcelable("payment_method", paymentMethod)
    }
}
