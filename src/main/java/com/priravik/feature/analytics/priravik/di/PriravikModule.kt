/*
 * Builds two analytics dependencies. provideTransferAnalytics assembles the event handler: a
 * MaximAnalytics instance wrapped in a HandlerChainAnalytics whose only handler is the event
 * sanitizer. provideAnalyticsConfigProvider returns an anonymous AnalyticsInitializer. Its
 * loadConfig reads the transfer settings from a system parameter and combines them with build,
 * device and install details into a full config, or returns null. Each lookup in loadConfig that
 * can fail is wrapped in runCatching, so a failure becomes null or a default value instead of an
 * exception.
 */
package com.priravik.feature.analytics.priravik.di

import analytics.impl2.Analytics
import analytics.impl2.AnalyticsInitializer
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import buildconfig.BuildConfiguration
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.analytics.data.models.AnalyticsTransferConfig
import com.priravik.analytics.data.models.AppStartInfo
import com.priravik.analytics.data.models.CryptoPayloadData
import com.priravik.analytics.data.models.PriravikAnalyticsConfig
import com.priravik.analytics.data.models.dto.AnalyticsTransferConfigDto
import debugconfig.EventLogger
import device.DeviceManager
import analytics6.EventSanitizer
import analytics6.HandlerChainAnalytics
import analytics2.EventHandler
import app.hostmanager.HostSource
import json.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import language.LanguageHandler
import location.LocationCenter
import app.logging3.logSevereError
import app.preferences.PreferenceStorage
import app.connectivity.NetworkInfoProvider
import app.settings2.BaseParameters
import app.settings2.ListParameters
import app.analytics.priravik.MaximAnalytics
import app.user.GetUserUseCase

object PriravikModule {
    /**
     * This is a native (JNI) method, and its result is passed as psk in the crypto payload data
     * built by loadConfig.
     */
    private external fun getPayloadData(): String

    fun provideTransferAnalytics(
        deviceManager: DeviceManager,
        debugManager: EventLogger,
        locationCenter: LocationCenter,
        getUserUseCase: GetUserUseCase,
        priravikAnalytics: Analytics,
        clearEmptyEventsAndParamsHandler: EventSanitizer,
        languageHandler: LanguageHandler,
        scope: CoroutineScope,
    ): EventHandler = HandlerChainAnalytics(
        analytics = MaximAnalytics(
            deviceManager = deviceManager,
            debugManager = debugManager,
            locationCenter = locationCenter,
            getUserUseCase = getUserUseCase,
            analytics = priravikAnalytics,
            languageHandler = languageHandler,
            scope = scope,
        ),
        handlers = listOf(clearEmptyEventsAndParamsHandler),
    )

    fun provideAnalyticsConfigProvider(
        context: Context,
        buildConfiguration: BuildConfiguration,
        deviceManager: DeviceManager,
        analyticsHostManager: HostSource,
        preferencesStore: PreferenceStorage,
        getObjectSystemParameterUseCase: ListParameters,
    ): AnalyticsInitializer = object : AnalyticsInitializer {
        override fun observeSessionId(): StateFlow<String> {
            return analyticsHostManager.host
        }

        override suspend fun loadConfig(): PriravikAnalyticsConfig? {
            val entry: BaseParameters = getObjectSystemParameterUseCase
            // Reading the analyticsTransferSettings parameter, parsing it or mapping it with Gson
            // can throw or yield null. In either case analyticsConfig ends up null, and fromDto
            // runs only on a non-null DTO.
            val analyticsConfig = runCatching {
                val json = entry.getParameter("analyticsTransferSettings")
                Gson().fromJson<AnalyticsTransferConfigDto?>(
                    JsonUtils.parse(json),
                    object : TypeToken<AnalyticsTransferConfigDto?>() {}.type,
                )
            }.getOrNull()?.let(AnalyticsTransferConfig.Companion::fromDto)
            // The key is read once and serves both as the validity check below and as appName in
            // the built config.
            val analyticsKey = buildConfiguration.analyticsKey

            // A config is built only when the transfer settings were read and the analytics key is
            // non-blank. For example, valid settings with a blank key still take the else branch
            // and return null.
            return if (analyticsConfig != null && analyticsKey.isNotBlank()) {
                PriravikAnalyticsConfig(
                    appName = analyticsKey,
                    udid = deviceManager.deviceId,
                    appStartInfo = AppStartInfo(
                        applicationId = buildConfiguration.packageName,
                        applicationVersion = buildConfiguration.version,
                        versionCode = buildConfiguration.versionCode(),
                        locale = deviceManager.getDeviceLocale().orEmpty(),
                        firstInstallationDate = runCatching {
                            // Android 13 (API 33) and later use the PackageInfoFlags overload, and
                            // older versions use the int-flag overload. Any failure, such as the
                            // package not being found, gives 0 as the install date.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                context.packageManager.getPackageInfo(
                                    buildConfiguration.packageName,
                                    PackageManager.PackageInfoFlags.of(0)
                                )
                            } else {
                                context.packageManager.getPackageInfo(
                                    buildConfiguration.packageName,
                                    0
                                )
                            }.firstInstallTime
                        }.getOrDefault(0),
                        flavor = buildConfiguration.source,
                        installType = NetworkInfoProvider.getReferrerId(
                            runCatching {
                                // If the stored deeplink cannot be parsed, null is passed to
                                // getReferrerId, and a null referrer id becomes an empty
                                // installType.
                                Intent.parseUri(
                                    preferencesStore.getString("install_app_deeplink", ""),
                                    Intent.URI_INTENT_SCHEME,
                                )
                            }.getOrNull()
                        ).orEmpty(),
                    ),
                    analyticsTransferConfig = analyticsConfig,
                    cryptoPayloadData = CryptoPayloadData(
                        psk = getPayloadData(),
                        clientId = "YOUR_ACCESS_TOKEN"
                    )
                )
            } else {
                // The missing config is reported as a Firebase event. If logging itself throws,
                // the exception goes to logSevereError instead of escaping loadConfig.
                runCatching {
                    FirebaseAnalytics.getInstance(context).logEvent("analyticsTransferEmptyConfig", null)
                }.exceptionOrNull()?.let { logSevereError(it) }
                null
            }
        }
    }
}
