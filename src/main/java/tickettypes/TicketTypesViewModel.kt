/*
 * Loads ticket types once at creation and exposes them as LiveData, along with a loading flag and
 * an error. Loading is set to true at once. A coroutine then fetches the data, maps each entry to
 * a KeyValue, and posts either the list or an error. It posts loading as false whatever the
 * outcome.
 */
package tickettypes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.feature.core.BaseViewModel
import kotlinx.coroutines.launch
import app.linkitems.KeyValue
import app.linkitems.Result
import domain.usecase.tickets.GetTicketTypesUseCase

class TicketTypesViewModel(private val getTicketTypesUseCase: GetTicketTypesUseCase) :
    BaseViewModel() {
    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableError = MutableLiveData<Exception>()
    val error: LiveData<Exception> = mutableError

    private val mutableTicketTypes = MutableLiveData<List<KeyValue>>()
    val ticketTypes: LiveData<List<KeyValue>> = mutableTicketTypes

    init {
        mutableLoading.value = true
        launch {
            try {
                when (val result = getTicketTypesUseCase.getTicketTypes()) {
                    is Result.Success -> {
                        mutableTicketTypes.postValue(result.data.map { dto ->
                            KeyValue(dto.key, dto.value)
                        })
                    }
                    else -> {
                        // Any result other than success is reported as a plain
                        // IllegalArgumentException with no message.
                        mutableError.postValue(IllegalArgumentException())
                    }
                }
            } catch (ex: Exception) {
                mutableError.postValue(ex)
                // Rethrows after posting, so the exception still reaches the coroutine's own
                // handling.
                throw ex
            } finally {
                mutableLoading.postValue(false)
            }
        }
    }
}
