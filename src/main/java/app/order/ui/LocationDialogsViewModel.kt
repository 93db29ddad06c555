/*
 * When created, launches one coroutine that checks whether fine location permission is granted
 * while location is switched off. If both hold, it posts a single event through
 * dialogEventLiveData so the screen can react.
 */
package app.order.ui

import android.content.Context
import androidx.lifecycle.LiveData
import app.applinks.AppUtils
import debugconfig.EventLogger
import app.decoration.SingleLiveEvent
import com.priravik.priravik.feature.core.BaseViewModel
import kotlinx.coroutines.launch

class LocationDialogsViewModel(private val context: Context, private val debugManager: EventLogger) : BaseViewModel() {
    private val dialogEvent = SingleLiveEvent<Unit>()
    val dialogEventLiveData: LiveData<Unit>
        get() = dialogEvent


    init {
        launch {
            if (AppUtils.hasFineLocationPermission(context)
                && !AppUtils.isLocationEnabled(context, debugManager)) {
                dialogEvent.postValue(Unit)
            }
        }
    }

}
