package com.priravik.priravik.struct

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.google.gson.Gson
import com.priravik.tools.DeviceInfo
import com.priravik.tools.OpenGL
import com.priravik.tools.device.CpuInfo
import com.priravik.tools.device.HardwareInfo
import com.priravik.tools.device.ScreenInfo
import com.priravik.tools.device.SystemInfo
import configuration.BuildConfiguration
import java.util.Locale
import qa.c_2

/**
 * Every field has an empty-string or zero default, so an instance can be built with no arguments
 * and matches what create uses for missing values.
 */
internal data class UserMetadata(
    /* Версия приложения. */
    @c_2("AppVersion")
    val appVersion: String = "",
    /* Номер версии приложения. Целое число. */
    @c_2("AppVersionCode")
    val appVersionCode: Int = 0,
    /* Пакет приложения. */
    @c_2("Pack")
    val packageName: String = "",
    @c_2("AndroidID")
    val androidId: String = "",
    @c_2("SerialNo")
    val serial: String = "",
    @c_2("HWManufacturer")
    val deviceManufacturer: String = "",
    @c_2("HWBrand")
    val deviceBrand: String = "",
    @c_2("HWModel")
    val deviceModel: String = "",
    @c_2("HWBoard")
    val deviceBoard: String = "",
    @c_2("Type")
    val screenType: String = "",
    @c_2("ScreenSize")
    val screenSize: String = "",
    @c_2("ScreenResolution")
    val screenResolution: Int = 0,
    @c_2("RAM")
    val totalMemory: Long = 0,
    @c_2("CPUHardware")
    val cpuHardware: String = "",
    @c_2("CPUModel")
    val cpuModel: String = "",
    @c_2("ABI")
    val cpuAbi: String = "",
    @c_2("OSVersion")
    val systemVersion: String = "",
    @c_2("OSVersionName")
    val systemVersionName: String = "",
    @c_2("ApiLevel")
    val systemApiLevel: Int = 0,
    @c_2("BuildID")
    val systemBuildId: String = "",
    /**
     * ISO language code of the system locale
     */
    @c_2("OSLocale")
    val systemLocale: String = "",
    @c_2("OpenGL")
    val openGlVersion: String = "",
    @c_2("Notifications")
    val notifications: String = "",
) {
    companion object Factory {

        /**
         * Collects app, device, system and notification settings metadata.
         */
        fun create(context: Context, buildConfiguration: BuildConfiguration): UserMetadata {
            val hardwareInfo = HardwareInfo.create()
            val screenInfo = ScreenInfo.create(context)
            val cpuInfo = CpuInfo.create()
            val systemInfo = SystemInfo.create()
            // Any failure while reading notification settings leaves this field as an empty string
            // instead of failing the whole metadata collection.
            val notifications = runCatching {
                val manager = NotificationManagerCompat.from(context)
                val value = mutableMapOf<String, Any?>(
                    // a Boolean never equals an Int, so this is always 1
                    "notificationsAll" to if ((manager.areNotificationsEnabled() as Any) != NOTIFICATIONS_ENABLED) 1 else 0,
                )
                // Channel names become map keys, so channels that share a name overwrite each
                // other and the last one wins. For example, a channel named "Orders" with
                // importance 4 adds "Orders":4 to the JSON.
                manager.notificationChannels
                    .forEach { value[it.name.toString()] = it.importance }
                Gson().toJson(value)
            }.getOrDefault("")
            // Null screen type, size and CPU values become "", and missing memory info becomes 0L,
            // matching the constructor defaults. A null system locale falls back to English, so
            // the locale field is "en".
            return UserMetadata(
                appVersion = buildConfiguration.appVersion(),
                appVersionCode = buildConfiguration.versionCode(),
                packageName = buildConfiguration.packageName(),
                androidId = DeviceInfo.getAndroidId(context),
                serial = DeviceInfo.getSerial(context),
                deviceManufacturer = hardwareInfo.manufacturer,
                deviceBrand = hardwareInfo.brand,
                deviceModel = hardwareInfo.model,
                deviceBoard = hardwareInfo.board,
                screenType = screenInfo.type?.toString() ?: "",
                screenSize = screenInfo.size?.toString() ?: "",
                screenResolution = screenInfo.resolution,
                totalMemory = DeviceInfo.getMemoryInfo(context)?.totalMem ?: 0L,
                cpuHardware = cpuInfo.hardware ?: "",
                cpuModel = cpuInfo.model ?: "",
                cpuAbi = cpuInfo.abi,
                systemVersion = systemInfo.version,
                systemVersionName = systemInfo.name,
                systemApiLevel = systemInfo.apiLevel,
                systemBuildId = systemInfo.buildId,
                systemLocale = (systemInfo.locale ?: Locale.ENGLISH).language,
                openGlVersion = OpenGL.getOpenGlVersion(context),
                notifications = notifications,
            )
        }


        private const val NOTIFICATIONS_ENABLED = 0
    }
}
