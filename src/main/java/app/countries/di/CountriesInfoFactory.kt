package app.countries.di

import app.countries.GetCountriesInfoUseCase
import device.DeviceManager
import phoneformatter.PhoneFormatter
import pw.n0_2

object CountriesInfoFactory {

    fun create(
        scope: n0_2,
        deviceManager: DeviceManager,
        getCountriesInfoUseCase: GetCountriesInfoUseCase
    ): PhoneFormatter {
        // PhoneFormatter takes the use case before the device manager, unlike the order of
        // create's parameters.
        return PhoneFormatter(
            scope,
            getCountriesInfoUseCase,
            deviceManager
        )
    }
}
