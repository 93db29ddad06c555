/*
 * Holds the state of an emergency-phones screen. Screen data loads once on an IO coroutine at
 * creation. Add, edit and delete each run a use case and pass its Result to handleActionResult,
 * which reloads the data on success and posts a (success, message) pair. The phone to delete is
 * stored by selectPhone and used, then cleared, by confirmDelete.
 */
package feature.emergency

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.decoration.SingleLiveEvent
import app.linkitems.Result
import com.priravik.priravik.feature.core.BaseViewModel
import emergency.EmergencyPhone
import emergency.EmergencyScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import usecase.emergency.AddEmergencyPhoneUseCase
import usecase.emergency.DeleteEmergencyPhoneUseCase
import usecase.emergency.EditEmergencyPhoneUseCase
import usecase.emergency.GetEmergencyScreenDataUseCase

class EmergencyPhonesViewModel(
  private val screenDataUseCase: GetEmergencyScreenDataUseCase,
  private val addPhoneUseCase: AddEmergencyPhoneUseCase,
  private val editPhoneUseCase: EditEmergencyPhoneUseCase,
  private val deletePhoneUseCase: DeleteEmergencyPhoneUseCase
) : BaseViewModel() {

    private val _message = MutableLiveData<Pair<Boolean, String>>()
    val message: LiveData<Pair<Boolean, String>> = _message

    private val _error = MutableLiveData<Exception>()
    val error: LiveData<Exception> = _error

    private val _loading = SingleLiveEvent<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _addResultLiveData = MutableLiveData<EmergencyScreen>()
    val addResultLiveData: LiveData<EmergencyScreen> = _addResultLiveData

    private val _selectedPhone = MutableLiveData<EmergencyPhone>()
    val selectedPhone: LiveData<EmergencyPhone> = _selectedPhone

    /**
     * Target of confirmDelete; stays EMPTY until selectPhone runs, so a delete without a prior
     * selection passes EMPTY to the use case.
     */
    private var currentPhone: EmergencyPhone = EmergencyPhone.EMPTY

    init {
        launch(Dispatchers.IO) {
            updateData()
        }
    }

    /**
     * Uses postValue throughout because it is first called from the IO coroutine started in init.
     */
    private suspend fun updateData() {
        _loading.postValue(true)
        val result = screenDataUseCase()
        if (result is Result.Success) {
            _addResultLiveData.postValue(result.data)
        } else {
            val exception = if (result is Result.Failure) result.exception else null
            _error.postValue(Exception(exception?.message))
        }
        _loading.postValue(false)
    }

    fun add(name: String, phone: String) {
        launch {
            handleActionResult(addPhoneUseCase(name, phone))
        }
    }

    // On success the screen data is reloaded, which also clears the loading state.
    private suspend fun handleActionResult(result: Result<*>) {
        val success = result is Result.Success
        if (success) {
            updateData()
        } else {
            _loading.postValue(false)
        }
        // Success gives (true, ""); a Failure gives (false, its exception message), or an empty
        // string if that message is null.
        val exception = if (result is Result.Failure) result.exception else null
        _message.postValue(
            Pair(
                success, exception?.message ?: ""
            )
        )
    }

    fun resetCurrentPhone() {
        currentPhone = EmergencyPhone.EMPTY
    }

    fun confirmDelete() {
        // Set with value rather than postValue, so this must be called on the main thread; add and
        // edit never set loading to true.
        _loading.value = true
        launch {
            val result = deletePhoneUseCase(currentPhone)
            // Cleared before the result is handled, so the selection is dropped whether the delete
            // succeeds or fails.
            currentPhone = EmergencyPhone.EMPTY
            handleActionResult(result)
        }
    }

    fun edit(emergencyPhone: EmergencyPhone) {
        launch {
            handleActionResult(editPhoneUseCase(emergencyPhone))
        }
    }

    fun selectPhone(emergencyPhone: EmergencyPhone) {
        currentPhone = emergencyPhone
        // Set with value, so this must be called on the main thread.
        _selectedPhone.value = emergencyPhone
    }

}
