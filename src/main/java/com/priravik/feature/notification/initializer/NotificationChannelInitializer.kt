/*
 * Registers five Android notification channels when the app starts, through androidx.startup.
 * create passes the work to launchChannelSetup, which takes a coroutine scope and the build
 * configuration from the Hilt graph. It then creates the channels one after another on
 * Dispatchers.Default, so startup doesn't wait for them. Each channel builder wraps its work in
 * runCatching and logs any failure, so one failed channel doesn't stop the ones after it.
 */
package com.priravik.feature.notification.initializer

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import androidx.startup.Initializer
import app.logging3.logSevereError
import buildconfig.BuildConfiguration
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nd.SoundResources
import od.StringRes

class NotificationChannelInitializer : Initializer<Unit> {

    /**
     * Hilt entry point read through EntryPointAccessors, because the startup library creates an
     * Initializer itself instead of Hilt injecting it.
     */
    interface ChannelInitializerDependencies {
        fun getScope(): CoroutineScope
        fun getBuildConfiguration(): BuildConfiguration
    }

    /**
     * Returns as soon as the coroutine is launched, so the channels may not exist yet when code
     * that runs later first posts a notification.
     */
    override fun create(context: Context) {
        launchChannelSetup(context)
    }

    /**
     * An empty list means this initializer has no ordering against the others.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    fun launchChannelSetup(context: Context) {
        val entryPoint = EntryPointAccessors.fromApplication(context, ChannelInitializerDependencies::class.java)
        // The five calls run in order inside one coroutine. If the injected scope is cancelled
        // before they finish, the later channels are never created.
        entryPoint.getScope().launch(Dispatchers.Default) {
            createConfigChannel(context, entryPoint.getBuildConfiguration())
            createDefaultSoundChannel(context)
            createAlertChannel(context)
            createQuietChannel(context)
            createBadgedSoundChannel(context)
        }
    }

    /**
     * Channel "10" is named from buildConfig.appName rather than a string resource. It uses
     * default importance, with sound, lights and vibration all off, so the green lightColor is
     * stored but never shown.
     */
    private fun createConfigChannel(context: Context?, buildConfig: BuildConfiguration) {
        runCatching {
            val channel = NotificationChannel(
                "10",
                buildConfig.appName,
                NotificationManager.IMPORTANCE_DEFAULT,
            ).apply {
                setSound(null, null)
                enableLights(false)
                enableVibration(false)
                lightColor = Color.GREEN
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
            getNotificationManager(context)?.createNotificationChannel(channel)
        }.onFailure { logSevereError(it) }
    }

    /**
     * Channel "1" uses high importance, lights, vibration and a custom sound. The sound is an
     * android.resource URI built from the package name and SoundResources.channelSound. Android
     * ignores sound and importance when an existing channel id is created again, so edits here
     * only reach fresh installs or a new id.
     */
    private fun createDefaultSoundChannel(context: Context?) {
        runCatching {
            val channel = NotificationChannel(
                "1",
                context?.getString(StringRes.mainChannelName),
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                setSound(
                    Uri.parse("android.resource://${context?.packageName}/${SoundResources.channelSound}"),
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .build(),
                )
                enableLights(true)
                enableVibration(true)
                lightColor = Color.GREEN
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
            getNotificationManager(context)?.createNotificationChannel(channel)
        }.onFailure { logSevereError(it) }
    }

    /**
     * Channel "2" has the same display name and importance as channel "1", but no sound; lights
     * and vibration stay on.
     */
    private fun createAlertChannel(context: Context?) {
        runCatching {
            val channel = NotificationChannel(
                "2",
                context?.getString(StringRes.mainChannelName),
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                setSound(null, null)
                enableLights(true)
                enableVibration(true)
                lightColor = Color.GREEN
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
            getNotificationManager(context)?.createNotificationChannel(channel)
        }.onFailure { logSevereError(it) }
    }

    /**
     * Channel "3" keeps high importance but turns off sound, lights, vibration and the launcher
     * badge.
     */
    private fun createQuietChannel(context: Context?) {
        runCatching {
            val channel = NotificationChannel(
                "3",
                context?.getString(StringRes.quietChannelName),
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                setSound(null, null)
                setShowBadge(false)
                enableLights(false)
                enableVibration(false)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
            getNotificationManager(context)?.createNotificationChannel(channel)
        }.onFailure { logSevereError(it) }
    }

    /**
     * Channel "4" repeats channel "1"'s sound setup and turns the launcher badge on explicitly.
     */
    private fun createBadgedSoundChannel(context: Context?) {
        runCatching {
            val channel = NotificationChannel(
                "4",
                context?.getString(StringRes.badgedChannelName),
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                setSound(
                    Uri.parse("android.resource://${context?.packageName}/${SoundResources.channelSound}"),
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .build(),
                )
                setShowBadge(true)
                enableLights(true)
                enableVibration(true)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
            getNotificationManager(context)?.createNotificationChannel(channel)
        }.onFailure { logSevereError(it) }
    }

    /**
     * Returns null instead of throwing, and callers then skip createNotificationChannel through ?.
     * Only a thrown exception is logged; a null context or a result of the wrong type is not.
     */
    private fun getNotificationManager(context: Context?): NotificationManager? {
        return runCatching {
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        }.onFailure { logSevereError(it) }.getOrNull()
    }
}
