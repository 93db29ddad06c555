package viewmodel

import androidx.lifecycle.MutableLiveData
import app.decoration.SingleLiveEvent
import app.linkitems.Result
import app.trip.GetCallContactsUseCase
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.voip.VoIpInteractor
import contacts.Contact
import kotlinx.coroutines.launch

/**
 * The call panel's contacts for a trip: loaded once, shown (animated) with the panel's feedback
 * flag; a failure gives its message as the panel's text.
 */
class CallMethodsViewModel(
    private val getCallContacts: GetCallContactsUseCase,
    private val voIpInteractor: VoIpInteractor
) : BaseViewModel() {

    val isProgress = MutableLiveData<Boolean>()
    val text = SingleLiveEvent<String?>()
    val callMethods = MutableLiveData<Triple<List<Contact>, Boolean, Boolean>>()

    /**
     * Loads the trip's contacts, telling the server whether the app's internet-call line is up (it then offers the
     * in-app call). A rebuilt panel keeps the contacts already loaded.
     */
    fun init(rideId: Long, simCount: Int, place: String?, forFeedback: Boolean) {
        if (callMethods.value != null || isProgress.value == true) return
        isProgress.value = true
        launch {
            val result = getCallContacts(rideId.takeIf { it != -1L }, voIpInteractor.isConnected, simCount, place.orEmpty())
            isProgress.postValue(false)
            when (result) {
                is Result.Success -> callMethods.postValue(Triple(result.data, true, forFeedback))
                is Result.Failure -> text.postValue(result.exception?.message)
                else -> Unit
            }
        }
    }
}
