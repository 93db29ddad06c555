/*
 * Creates a PhoneFormatter from a coroutine scope, a device manager and the countries-info use
 * case, and passes the use case ahead of the device manager.
 */
package app.countries.di

import app.countries.GetCountriesInfoUseCase
import device.DeviceManager
import phoneformatter.PhoneFormatter
import kotlinx.coroutines.CoroutineScope

object CountriesInfoFactory {

    fun create(
        scope: CoroutineScope,
        deviceManager: DeviceManager,
        getCountriesInfoUseCase: GetCountriesInfoUseCase
    ): PhoneFormatter {
        return PhoneFormatter(
            scope,
            getCountriesInfoUseCase,
            deviceManager
        )
    }
}
