/*
 * Each create call returns a new LocationManagerProvider for the given context as the
 * LocationProvider.
 */
package location.factory

import android.content.Context
import app.location3.LocationProvider
import location.provider.LocationManagerProvider

object LocationProviderFactory {

    fun create(context: Context): LocationProvider {
        return LocationManagerProvider(context)
    }
}
