package device

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import java.util.Locale

/**
 * Facts about the device the app reports to the backend.
 */
open class DeviceManager(private val context: Context) {

    /**
     * The device's id (Settings.Secure.ANDROID_ID), or "" when the system gives none.
     */
    open val deviceId: String
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    /**
     * Mobile country code of the SIM's operator (the first three digits of its MCC+MNC), or null
     * when no SIM operator is known.
     */
    open fun getMcc(): String? {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return telephony?.simOperator?.takeIf { it.length >= 3 }?.substring(0, 3)
    }

    /** The advertising id of the device, or null where it can't be had (no Play services, the user opted out). */
    open fun getAdvertisingId(): String? = app.applinks.AppUtils.getAdvertisingId(context)

    /**
     * The device's language tag (e.g. "en-US"), or null when the system locale has no language.
     */
    open fun getDeviceLocale(): String? =
        Locale.getDefault().takeIf { it.language.isNotEmpty() }?.toLanguageTag()
}
