package com.priravik.tools

import android.content.Context
import android.os.Build

/**
 * Rates how much the device looks like an emulator: the number of emulator signs found in its
 * build properties (0 for a real device).
 */
object LegacyEmulatorDetector {

    @JvmStatic
    fun getRating(context: Context): Int {
        var rating = 0
        if (Build.PRODUCT.orEmpty().let { it.contains("sdk") || it.contains("emulator") || it.contains("vbox") }) rating++
        if (Build.MANUFACTURER.orEmpty().let { it == "unknown" || it.contains("Genymotion") }) rating++
        if (Build.BRAND.orEmpty() == "generic" || Build.BRAND.orEmpty() == "generic_x86") rating++
        if (Build.DEVICE.orEmpty().let { it.startsWith("generic") || it.contains("emulator") }) rating++
        if (Build.MODEL.orEmpty().let { it.contains("Emulator") || it.contains("Android SDK built for") || it.contains("sdk") }) rating++
        if (Build.HARDWARE.orEmpty().let { it == "goldfish" || it == "ranchu" || it.contains("vbox") }) rating++
        if (Build.FINGERPRINT.orEmpty().let { it.startsWith("generic") || it.contains("test-keys") }) rating++
        if (context.packageManager.hasSystemFeature("android.hardware.telephony").not()) rating++
        return rating
    }
}
