package com.priravik.tools

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.os.BatteryManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager

/**
 * Device identity values read by the request builders. Each value is null when the device does
 * not give it (no permission, no Wi-Fi, no SIM, no services framework).
 */
object DeviceInfo {
    /** Country code of the CDMA network; CDMA cell identities carry none of their own. */
    @JvmStatic
    var mcccdma: String? = null

    private const val UNKNOWN_SSID = "<unknown ssid>"

    @Suppress("DEPRECATION")
    private fun wifiInfo(context: Context) = runCatching {
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.connectionInfo
    }.getOrNull()

    /** The connected network's name without its quotes. */
    @JvmStatic
    fun getWifiSSID(context: Context): String? =
        wifiInfo(context)?.ssid?.removeSurrounding("\"")?.takeIf { it != UNKNOWN_SSID }

    /** The phone's IMEI; null without the permission the system asks for it. */
    @JvmStatic
    @Suppress("DEPRECATION")
    @SuppressLint("HardwareIds", "MissingPermission")
    fun getImei(context: Context): String? = runCatching {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.deviceId
    }.getOrNull()

    @JvmStatic
    fun getWifiBSSID(context: Context): String? = wifiInfo(context)?.bssid

    @JvmStatic
    @Suppress("DEPRECATION")
    @SuppressLint("HardwareIds")
    fun getWifiMacAddress(context: Context): String? = wifiInfo(context)?.macAddress

    /** The services framework id, in hex, from its settings provider. */
    @JvmStatic
    fun getGSFId(context: Context): String? = runCatching {
        context.contentResolver.query(
            Uri.parse("content://com.google.android.gsf.gservices"), null, null, arrayOf("android_id"), null
        )?.use { cursor ->
            if (cursor.moveToFirst() && cursor.columnCount >= 2) {
                cursor.getString(1)?.toLongOrNull()?.let { java.lang.Long.toHexString(it) }
            } else null
        }
    }.getOrNull()

    @JvmStatic
    @Suppress("DEPRECATION")
    @SuppressLint("HardwareIds", "MissingPermission")
    fun getSimSerial(context: Context): String? = runCatching {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simSerialNumber
    }.getOrNull()

    /** The device's Android id; empty when the settings provider gives none. */
    @JvmStatic
    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String = runCatching {
        android.provider.Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID)
    }.getOrNull().orEmpty()

    /** The hardware serial number; empty without the permission the system asks for it. */
    @JvmStatic
    @Suppress("DEPRECATION")
    @SuppressLint("HardwareIds", "MissingPermission")
    fun getSerial(context: Context): String = runCatching {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) android.os.Build.getSerial() else android.os.Build.SERIAL
    }.getOrNull().orEmpty()

    /** The system's memory figures (total and available RAM); null when the activity service gives none. */
    @JvmStatic
    fun getMemoryInfo(context: Context): android.app.ActivityManager.MemoryInfo? = runCatching {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        android.app.ActivityManager.MemoryInfo().also { manager.getMemoryInfo(it) }
    }.getOrNull()

    /** Network code of the SIM's operator (the digits after the country code). */
    @JvmStatic
    fun getMNC(context: Context): Int? = runCatching {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simOperator
            ?.takeIf { it.length > 3 }?.substring(3)?.toIntOrNull()
    }.getOrNull()

    /** Battery charge in percent (100 when the device does not say). */
    @JvmStatic
    fun getBatteryLevel(context: Context): Int =
        (context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager)
            ?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)?.takeIf { it in 0..100 } ?: 100

    /** Ring volume in percent of its maximum (100 when the device does not say). */
    @JvmStatic
    fun getVolumeLevel(context: Context): Int {
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return 100
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_RING).takeIf { it > 0 } ?: return 100
        return audio.getStreamVolume(AudioManager.STREAM_RING) * 100 / max
    }
}
