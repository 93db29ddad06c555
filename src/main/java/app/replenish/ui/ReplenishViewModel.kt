package app.replenish.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.decoration.SingleLiveEvent
import app.linkitems.Result
import app.payment.usecase.AcquiringAddPayUseCase
import app.payment.usecase.GetReplenishmentInfoUseCase
import app.strings.StringManager
import app.webview2.WebViewDataset
import com.priravik.priravik.feature.core.BaseViewModel
import java.util.UUID
import kotlinx.coroutines.launch
import model.ReplenishResponse
import res.StringRes

/**
 * The account's top-up page: the backend's hint and text for it, and a top-up of the typed sum,
 * which the bank's payment page (inside the app or in the browser) completes.
 */
class ReplenishViewModel(
    private val stringManager: StringManager,
    private val acquiringAddPayUseCase: AcquiringAddPayUseCase,
    private val getReplenishmentInfoUseCase: GetReplenishmentInfoUseCase,
) : BaseViewModel() {

    val response: LiveData<ReplenishResponse?> get() = _response
    private val _response = MutableLiveData<ReplenishResponse?>()

    val dataset: LiveData<WebViewDataset> get() = _dataset
    private val _dataset = SingleLiveEvent<WebViewDataset>()

    val urlEvent: LiveData<String> get() = _urlEvent
    private val _urlEvent = SingleLiveEvent<String>()

    val snackEvent: LiveData<String> get() = _snackEvent
    private val _snackEvent = SingleLiveEvent<String>()

    val loading: LiveData<Boolean> get() = _loading
    private val _loading = MutableLiveData<Boolean>()

    fun load() {
        launch {
            _loading.postValue(true)
            _response.postValue((getReplenishmentInfoUseCase() as? Result.Success)?.data)
            _loading.postValue(false)
        }
    }

    /** Each top-up goes with its own guid, so the bank tells a repeated one apart. */
    fun submit(sum: String) {
        launch {
            _loading.postValue(true)
            val payment = (acquiringAddPayUseCase(sum, UUID.randomUUID().toString()) as? Result.Success)?.data
            _loading.postValue(false)
            when {
                payment == null -> _snackEvent.postValue(stringManager.getString(StringRes.action_failed))
                payment.errorMessage.isNotEmpty() -> _snackEvent.postValue(payment.errorMessage)
                payment.inside -> _dataset.postValue(WebViewDataset(payment.formUrl,
                    stringManager.getString(strings.StringRes.replenishment), payment.postParameter))
                else -> _urlEvent.postValue(payment.formUrl)
            }
        }
    }
}
