package com.priravik.tools.location.other

import android.content.Context
import android.location.LocationManager

object LocationUtils {

    /**
     * Whether the system location provider [provider] ("gps", "network") is on; false when the
     * device has no location service.
     */
    @JvmStatic
    fun isProviderEnabled(context: Context, provider: String): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return runCatching { manager.isProviderEnabled(provider) }.getOrDefault(false)
    }
}
