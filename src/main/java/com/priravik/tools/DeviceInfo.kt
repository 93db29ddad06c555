package com.priravik.tools

/**
 * Device identity values read by the request builders.
 */
object DeviceInfo {
    /** Country code of the CDMA network; CDMA cell identities carry none of their own. */
    @JvmStatic
    var mcccdma: String? = null
}
