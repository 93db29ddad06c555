/*
 * Checks whether Google Play services is usable for a context, optionally against a minimum
 * version, treating a null context or any thrown exception as unavailable.
 */
package playservices

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

fun Context?.isPlayServicesAvailable(version: Int? = null): Boolean {
    return runCatching {
        this != null &&
            GoogleApiAvailability.getInstance().let { api ->
                if (version != null) api.isGooglePlayServicesAvailable(this, version)
                else api.isGooglePlayServicesAvailable(this)
            } == ConnectionResult.SUCCESS
    }.getOrDefault(false)
}
