/*
 * Builds a flat, Gson-serializable snapshot of the app build, device hardware, screen, CPU,
 * operating system, locale, OpenGL and notification settings. The factory method create reads each
 * helper source once, turns nullable values into empty strings or zero, and packs per-channel
 * notification importance into a JSON string held in one field. The serialized name on each field
 * fixes its JSON key, so renaming a Kotlin property does not change the wire format.
 */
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
import buildconfig.BuildConfiguration
import java.util.Locale
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, and
 * an instance built without data holds empty strings and zeros.
 */
data class UserMetadata(
    /* Версия приложения. */
    @SerializedName("AppVersion")
    val appVersion: String = "",
    /* Номер версии приложения. Целое число. */
    @SerializedName("AppVersionCode")
    val appVersionCode: Int = 0,
    /* Пакет приложения. */
    @SerializedName("Pack")
    val packageName: String = "",
    @SerializedName("AndroidID")
    val androidId: String = "",
    @SerializedName("SerialNo")
    val serial: String = "",
    @SerializedName("HWManufacturer")
    val deviceManufacturer: String = "",
    @SerializedName("HWBrand")
    val deviceBrand: String = "",
    @SerializedName("HWModel")
    val deviceModel: String = "",
    @SerializedName("HWBoard")
    val deviceBoard: String = "",
    @SerializedName("Type")
    val screenType: String = "",
    @SerializedName("ScreenSize")
    val screenSize: String = "",
    @SerializedName("ScreenResolution")
    val screenResolution: Int = 0,
    @SerializedName("RAM")
    val totalMemory: Long = 0,
    @SerializedName("CPUHardware")
    val cpuHardware: String = "",
    @SerializedName("CPUModel")
    val cpuModel: String = "",
    @SerializedName("ABI")
    val cpuAbi: String = "",
    @SerializedName("OSVersion")
    val systemVersion: String = "",
    @SerializedName("OSVersionName")
    val systemVersionName: String = "",
    @SerializedName("ApiLevel")
    val systemApiLevel: Int = 0,
    @SerializedName("BuildID")
    val systemBuildId: String = "",
    /**
     * ISO language code of the system locale
     */
    @SerializedName("OSLocale")
    val systemLocale: String = "",
    @SerializedName("OpenGL")
    val openGlVersion: String = "",
    @SerializedName("Notifications")
    val notifications: String = "",
) {
    // Named companion, so callers can reach the builder either as UserMetadata.create or through
    // UserMetadata.Factory.
    companion object Factory {

        /**
         * Collects app, device, system and notification settings metadata.
         */
        fun create(context: Context, buildConfiguration: BuildConfiguration): UserMetadata {
            val hardwareInfo = HardwareInfo.create()
            val screenInfo = ScreenInfo.create(context)
            val cpuInfo = CpuInfo.create()
            val systemInfo = SystemInfo.create()
            // Notification data is gathered under runCatching, so any exception while reading the
            // manager or channels, or while serializing, yields an empty string instead of failing
            // the whole metadata build.
            val notifications = runCatching {
                val manager = NotificationManagerCompat.from(context)
                // mutableMapOf keeps insertion order, so the JSON starts with the overall flag,
                // followed by the channels in list order.
                val value = mutableMapOf<String, Any?>(
                    // 1 when notifications are enabled for the app, otherwise 0
                    "notificationsAll" to if (manager.areNotificationsEnabled()) 1 else 0,
                )
                // Each channel is keyed by its display name and valued by its importance, and a
                // later channel with the same name overwrites an earlier one. Example:
                // notifications enabled plus one channel "Trips" at importance 3 gives
                // {"notificationsAll":1,"Trips":3}.
                manager.notificationChannels
                    .forEach { value[it.name.toString()] = it.importance }
                Gson().toJson(value)
            }.getOrDefault("")
            // Nullable sources are normalized here: a missing screen type or size and missing CPU
            // hardware or model become empty strings, absent memory info becomes 0, and a null
            // locale falls back to English, giving language "en".
            return UserMetadata(
                appVersion = buildConfiguration.version,
                appVersionCode = buildConfiguration.versionCode(),
                packageName = buildConfiguration.packageName,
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
    }
}
