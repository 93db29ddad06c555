/*
 * Reads the waiting panel settings from a JSON system parameter when constructed. If they parse,
 * it publishes standard waiting time, free waiting time and price per minute as one triple;
 * otherwise it fires a close event.
 */
package garrerix

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.WaitingPanelSettings
import app.decoration.SingleLiveEvent
import parameters.asString
import app.settings2.ListParameters

class WaitingPanelViewModel(getObjectSystemParameterUseCase: ListParameters) :
    BaseViewModel() {

    private val _closeEvents = SingleLiveEvent<Unit>()
    val closeEvents = _closeEvents as LiveData<Unit>

    private val _panelValues = MutableLiveData<Triple<Int, Int, String>>()
    val panelValues = _panelValues as LiveData<Triple<Int, Int, String>>

    init {
        val gson = Gson()
        // Any failure to fetch or parse the parameter becomes null, which closes the panel instead
        // of throwing from the constructor.
        val settings = runCatching {
            val parameterValue = getObjectSystemParameterUseCase.getParameter("ValuesForWaitingPanel")
            gson.fromJson<WaitingPanelSettings>(parameterValue.asString(), ValuesTypeToken().type)
        }.getOrNull()
        if (settings != null) {
            _panelValues.value = Triple(
                settings.standardWaitingTime,
                settings.freeWaitingTime,
                settings.pricePerMinute
            )
        } else {
            _closeEvents.value = Unit
        }
    }

    /**
     * The subclass captures the generic type so Gson can build the settings object from JSON.
     */
    private class ValuesTypeToken : TypeToken<WaitingPanelSettings>()

}
