/*
 * Observes calculation responses and publishes the button flags warning from each one. Default
 * flags are used when the response or its warning is null. An error is logged and ends collection,
 * which leaves the last published value in place. Collection is tied to the view model's scope.
 */
package app.order.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.calculate.GetCalculateFlowUseCase
import domain.model.ButtonFlags
import app.logging3.logSevereError
import com.priravik.priravik.feature.core.BaseViewModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class OrderCalculateWarningViewModel(
    getCalculateFlowUseCase: GetCalculateFlowUseCase
) : BaseViewModel() {

    private val calculateWarning = MutableLiveData<ButtonFlags>()
    val calculateWarningLiveData: LiveData<ButtonFlags>
        get() = calculateWarning


    init {
        getCalculateFlowUseCase.observe()
            .onEach { response ->
                calculateWarning.postValue(response?.calculationWarning ?: ButtonFlags.default())
            }
            .catch {
                logSevereError(it)
            }
            .launchIn(viewModelScope)

    }
}
