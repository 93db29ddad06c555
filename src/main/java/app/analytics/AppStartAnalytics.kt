/*
 * Turns launch, permission and app-start callbacks from PermissionEvents into named events sent
 * through the injected EventHandler, keeping no state between calls. Some events read extra
 * context first: the stored install deep link, the requested permissions of the package named by
 * BuildConfiguration, or a location. Push-click handling is handed to PushEvents after the
 * splash-open event has been sent.
 */
package app.analytics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PermissionInfoCompat
import app.connectivity.NetworkInfoProvider
import buildconfig.BuildConfiguration
import app.launch.LaunchState
import app.preferences.PreferenceStorage
import geo.GeoLocation

internal class AppStartAnalytics(
    private val analytics: EventHandler,
    private val appLaunchManager: LaunchState,
    private val buildConfiguration: BuildConfiguration,
    private val preferencesStore: PreferenceStorage,
    private val notificationAnalytics: PushEvents,
) : PermissionEvents {
    override fun onPermissionScreenOpened() {
        analytics.onEvent(AnalyticsEvent2("bSplashBack"))
    }

    override fun onPermissionIntent(intent: Intent?) {
        // The custom first-open event is sent only while isFirstOpenTracked() returns true, and it
        // goes out before the splash-open event on the same call.
        if (appLaunchManager.isFirstOpenTracked()) {
            analytics.onEvent(
                AnalyticsEvent2(
                    "first_open_custom",
                    mapOf(
                        "initial_ref_id" to NetworkInfoProvider.getReferrerId(
                            runCatching {
                                // Any failure to parse the stored deep link is caught, so
                                // getReferrerId then receives a null intent; a null referrer id is
                                // sent as an empty string.
                                Intent.parseUri(
                                    preferencesStore.getString("install_app_deeplink", ""),
                                    Intent.URI_INTENT_SCHEME,
                                )
                            }.getOrNull(),
                        ).orEmpty(),
                    ),
                ),
            )
        }

        analytics.onEvent(AnalyticsEvent2("pSplashScreenOpen"))
        // The intent, possibly null, is forwarded unchanged after the splash event on every call.
        notificationAnalytics.onUniversalPushClick(intent)
    }

    override fun onPermissionResult(
        activity: Activity,
        permission: String,
        granted: Boolean,
        screen: String,
    ) {
        // An empty permission name sends nothing; granted true gives button yes and false gives
        // no.
        if (permission.isNotEmpty()) {
            analytics.onEvent(
                AnalyticsEvent2(
                    "bPermission",
                    mapOf(
                        "type" to permission,
                        "button" to if (granted) "yes" else "no",
                        "name" to screen,
                    ),
                ),
            )
        }
    }

    override fun onPermissionSettingsOpened(context: Context?) {
        // The lookup and the send both sit inside runCatching, so any exception here, including
        // one from onEvent, is swallowed and no event is reported.
        runCatching {
            val permissions =
                context
                    ?.packageManager
                    ?.getPackageInfo(
                        buildConfiguration.packageName,
                        PackageManager.GET_PERMISSIONS,
                    )?.requestedPermissions

            analytics.onEvent(
                AnalyticsEvent2(
                    "userPermission",
                    mapOf(
                        "name_permission" to if (context != null && permissions != null) {
                            // Short names of the requested dangerous permissions that are currently granted
                            permissions
                                .mapNotNull { permission ->
                                    runCatching {
                                        // Each lookup is guarded on its own, so a permission the
                                        // system cannot describe is dropped rather than aborting
                                        // the list.
                                        context.packageManager.getPermissionInfo(
                                            permission,
                                            PackageManager.GET_META_DATA,
                                        )
                                    }.getOrNull()
                                }.filter {
                                    // Kept only when the protection level is dangerous and the
                                    // check returns PERMISSION_GRANTED; a failing check counts as
                                    // not granted.
                                    PermissionInfoCompat.getProtection(it) == PermissionInfo.PROTECTION_DANGEROUS &&
                                        runCatching {
                                            ContextCompat.checkSelfPermission(
                                                context,
                                                it.name,
                                            )
                                        }.getOrNull() == PackageManager.PERMISSION_GRANTED
                                }.joinToString(", ") { it.permissionShortName }
                        } else {
                            // A null context or a null permission array still sends the event,
                            // with an empty name_permission.
                            null
                        }.orEmpty(),
                    ),
                ),
            )
        }
    }

    override fun trackAppStart(location: GeoLocation?, source: String) {
        // Without a known location the coordinates are left out.
        analytics.onEvent(
            AnalyticsEvent2(
                "appStart",
                buildMap {
                    // source is always present, and lat and lon are added as a pair using their
                    // toString text.
                    put("source", source)
                    location?.let {
                        put("lat", it.latitude.toString())
                        put("lon", it.longitude.toString())
                    }
                },
            ),
        )
    }

    private val PermissionInfo.permissionShortName: CharSequence
        get() {
            // Keeps the text after the last dot, e.g. android.permission.CAMERA becomes CAMERA; a
            // name without a dot is returned whole.
            return name.substringAfterLast(".")
        }
}
