/*
 * Starts the AppsFlyer SDK during androidx.startup and passes its deep links to the launch state.
 * initAppsFlyer gets singletons through the Hilt entry point and runs setup in a coroutine on the
 * default dispatcher, so create returns without waiting. The SDK is configured and given a deep
 * link subscriber before init and start are called. Each result is reduced by buildDeepLinkValue
 * before it is stored.
 */
package com.priravik.feature.analytics.appsflyer

import app.launch.LaunchState
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLinkResult
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import androidx.startup.Initializer
import app.settings2.IntParameters
import buildconfig.BuildConfiguration
import dagger.hilt.android.EntryPointAccessors
import device.DeviceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

class AppsFlyerInitializer : Initializer<Unit> {

    /**
     * androidx.startup builds initializers itself, so dependencies come from the singleton
     * component through this entry point instead of field injection.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AppsFlyerStartupEntryPoint {
        val scope: CoroutineScope
        val settings: BuildConfiguration
        val deepLinkStore: LaunchState
        val remoteConfig: IntParameters
        val userIds: DeviceManager
    }

    override fun create(context: android.content.Context) {
        initAppsFlyer(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    fun initAppsFlyer(applicationContext: android.content.Context) {
        val services = EntryPointAccessors.fromApplication(applicationContext, AppsFlyerStartupEntryPoint::class.java)
        services.scope.launch(Dispatchers.Default) {
            val devKey = services.settings.appsFlyerKey
            // A blank key leaves the SDK untouched, with no subscriber and no start.
            if (devKey.isBlank()) {
                return@launch
            }

            // Uses the advertising id when it is present and non-blank. Otherwise it uses a new
            // random UUID, which differs on every call.
            val customerUserId = services.userIds.getAdvertisingId()
                ?.takeIf(String::isNotBlank)
                ?: UUID.randomUUID().toString()

            val deepLinkStore = services.deepLinkStore
            val debugEnabledByRemoteConfig = services.remoteConfig.getInt("enableAppsFlyerDebug", -1)

            AppsFlyerLib.getInstance().apply {
                setHost("", "appsflyersdk.com")
                setCustomerUserId(customerUserId)
                setAndroidIdData(customerUserId)
                setCollectAndroidID(false)
                setCollectIMEI(false)
                setOutOfStore(services.settings.source)
                // A remote value of 1 forces debug logs on. A value of -1, the default given to
                // getInt, follows the build's isDebug flag. Any other value, such as 0, turns them
                // off.
                setDebugLog(
                    when (debugEnabledByRemoteConfig) {
                        1 -> true
                        -1 -> services.settings.isDebug
                        else -> false
                    },
                )
                setMinTimeBetweenSessions(1200)
                // Local to each run, so at most one non-blank link is stored per call. Blank
                // results, or ones arriving before the first open is tracked, leave it false for
                // later results.
                val deepLinkHandled = AtomicBoolean(false)
                subscribeForDeepLink { value ->
                    val formattedValue = buildDeepLinkValue(value)
                    if (deepLinkStore.isFirstOpenTracked() && !deepLinkHandled.get()) {
                        if (formattedValue.isNotBlank()) {
                            deepLinkStore.updateDeeplink(formattedValue)
                            deepLinkHandled.set(true)
                        }
                    }
                }
                // The listener passed here ignores every conversion and attribution callback, so
                // that data is discarded.
                init(
                    devKey,
                    object : AppsFlyerConversionListener {
                        override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) = Unit
                        override fun onConversionDataFail(error: String?) = Unit
                        override fun onAppOpenAttribution(map: MutableMap<String, String>) = Unit
                        override fun onAttributionFailure(s: String) = Unit
                    },
                    applicationContext,
                )
                start(applicationContext)
            }
        }
    }

    // Prefers the link assembled from deep_link_value and its sub-parameters, falling back to af_dp.
    private fun buildDeepLinkValue(value: DeepLinkResult): String {
        val afDp = value.deepLink?.getStringValue("af_dp")?.takeIf { it.isNotEmpty() }.orEmpty()
        val deepLinkValue = value.deepLink?.getStringValue("deep_link_value")?.takeIf { it.isNotEmpty() }.orEmpty()
        val deepLinkSub1 = value.deepLink?.getStringValue("deep_link_sub1")?.takeIf { it.isNotEmpty() }.orEmpty()
        val deepLinkSub2 = value.deepLink?.getStringValue("deep_link_sub2")?.takeIf { it.isNotEmpty() }.orEmpty()
        val deepLinkSub3 = value.deepLink?.getStringValue("deep_link_sub3")?.takeIf { it.isNotEmpty() }.orEmpty()

        // Sub2 and sub3 each get a leading ampersand only when non-blank, while sub1 is appended
        // directly. For example, value A, sub1 B, sub2 C and an empty sub3 give AB&C.
        val token3 = if (deepLinkSub2.isNotBlank()) "&$deepLinkSub2" else ""
        val token4 = if (deepLinkSub3.isNotBlank()) "&$deepLinkSub3" else ""
        val deepLink9 = "$deepLinkValue$deepLinkSub1$token3$token4"

        // The assembled link needs both value and sub1, and it must end with af_dp, where an empty
        // af_dp always matches. AB&C with af_dp C returns AB&C, and with af_dp X it returns X.
        // With no sub1 and no af_dp, the result is an empty string.
        val isFallbackToCurrentUrl =
            deepLink9.isNotEmpty() &&
                deepLinkValue.isNotBlank() &&
                deepLinkSub1.isNotBlank() &&
                deepLink9.endsWith(afDp)

        return when {
            isFallbackToCurrentUrl -> deepLink9
            afDp.isNotBlank() -> afDp
            else -> ""
        }
    }
}
