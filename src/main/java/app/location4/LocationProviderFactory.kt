/*
 * Picks the fused provider when Play Services is available and the "disableFusedLocationProvider"
 * parameter, read with false as its default, is not true. Otherwise it returns the caller's
 * default provider.
 */
package app.location4

import android.content.Context
import app.location3.LocationProvider
import app.settings2.BooleanParameters
import location.provider2.FusedLocationProvider
import playservices.isPlayServicesAvailable

object LocationProviderFactory {
    fun provideLocationProvider(
        context: Context,
        getBooleanSystemParameterUseCase: BooleanParameters,
        defaultProvider: LocationProvider,
    ): LocationProvider = if (context.isPlayServicesAvailable() &&
        !getBooleanSystemParameterUseCase.getBoolean(
            "disableFusedLocationProvider",
            false
        )
    ) {
        // A new FusedLocationProvider is built on each call; nothing here caches it.
        FusedLocationProvider(context)
    } else {
        defaultProvider
    }
}
