/*
 * Awaits a location result on the main dispatcher within the application scope and passes it to
 * the callback; a null center gives the callback null.
 */
package location

import app.location3.LocationError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class LocationCenterStarter(
    private val applicationScope: CoroutineScope
) {

    fun start(locationCenter: LocationCenter?, onComplete: ((LocationError?) -> Unit)?) {
        applicationScope.launch(context = Dispatchers.Main) {
            val result = locationCenter?.awaitLocationResult()
            onComplete?.invoke(result)
        }
    }
}
