/*
 * Receives Firebase Cloud Messaging messages and token updates. Dependencies are injected in
 * onCreate; if injection fails, every later message is dropped. Each message is normalized and
 * marked as delivered when its display rule is 1. It then triggers a session check ("HELLO"), is
 * consumed by handlePushMessage, or is shown by notificationCenter on the main thread. New tokens
 * are registered with the server on the IO dispatcher and passed to trackers that are enabled.
 * Each coroutine runs in GlobalScope with its own exception handler.
 */
package com.priravik.priravik.feature.services

import android.content.Context
import android.text.TextUtils
import cache.UserPreferencesCache
import com.appsflyer.AppsFlyerLib
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.utils.applinks.HostsActivity
import di.ApplicationComponent
import interactors.AuthInteractor
import interactors.NotificationsInteractor
import interactors.PushMessagesInteractor
import interactors.SettingsInteractor
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import mappers.normalizePushMessage
import ru.priravik.tools.Log
import tracking.TrackingConfig
import utils.AppConfig
import utils.CollectionUtils
import utils.NotificationCenter

class PushService : FirebaseMessagingService() {

    /**
     * Set by onCreate and checked at the start of onMessageReceived.
     */
    private var initFailed = false

    @Inject
    lateinit var authInteractor: AuthInteractor
    @Inject
    lateinit var pushMessagesInteractor: PushMessagesInteractor
    @Inject
    lateinit var notificationsInterator: NotificationsInteractor
    @Inject
    lateinit var settingsInteractor: SettingsInteractor

    @Inject
    lateinit var notificationCenter: NotificationCenter
    @Inject
    lateinit var userPreferencesCacheImpl: UserPreferencesCache

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context so resources are resolved in the app's configured locale.
        super.attachBaseContext(CollectionUtils.applyLocale(newBase, AppConfig.getInstance().getLocale()))
    }

    override fun onCreate() {
        CollectionUtils.applyLocale(this, AppConfig.getInstance().getLocale())
        super.onCreate()
        initFailed = false
        try {
            (PriravikApplication.getAppComponent() as ApplicationComponent).inject(this)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            initFailed = true
        }
    }

    override fun onMessageReceived(push: RemoteMessage) {
        // Without injection, the lateinit interactors would be uninitialized, so the message is
        // ignored.
        if (initFailed) {
            return
        }

        val message: PushMessage = normalizePushMessage(PushMessage(push.data))

        message.params?.let {
            if (it.displayRule == 1) {
                //если получили уведомление - помечаем
                pushMessagesInteractor.updateStatus(message, PushMessage.instance.MessageStatus.delivered, null)
            }
        }

        if ("HELLO" == message.messageType) {
            // The last stored transaction value is sent to checkSession with the source "push",
            // and no notification is shown.
            var lastTsx = userPreferencesCacheImpl.getLastTsx()
            authInteractor.checkSession(lastTsx, "push")
            return
        }

        // A false result means the message was not consumed, so a notification is shown.
        if (!handlePushMessage(message)) {
            GlobalScope.launch(
                Dispatchers.Main + ReceivedMessageExceptionHandler(
                    CoroutineExceptionHandler
                )
            ) {
                notificationCenter.show(message)
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.e("priravik", "onNewToken")
        sendRegistrationToServer(token)
        if (TrackingConfig.getInstance().isAppsFlyerEnabled()) {
            AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
        }
        if (CollectionUtils.isMetrixEnabled()) {
            ir.metrix.b_2.d(token)
        }
    }

    /**
     * The returned Job is not kept by the caller; SilentTokenExceptionHandler hides any failure
     * during registration.
     */
    private fun sendRegistrationToServer(token: String): Job {
        return GlobalScope.launch(
            Dispatchers.IO + SilentTokenExceptionHandler(
                CoroutineExceptionHandler
            )
        ) {
            settingsInteractor.registerPushToken(token)
        }
    }

    /**
     * Returns true when the message needs no notification. For example, "LOGIN" is consumed only
     * when the user is logged in, so a logged-out user sees it.
     */
    private fun handlePushMessage(message: PushMessage): Boolean {
        var consumed = false
        when (message.messageType) {
            "ADD_HOST" -> {
                val hosts = message.params?.hosts
                if (hosts != null) {
                    HostsActivity.start(applicationContext, hosts, !CollectionUtils.isAppInForeground(this))
                    return true
                } else {
                    return false
                }
            }
            "LOGIN" -> return authInteractor.isLoggedIn()
            "CLI_ORDCNL", "CLI_ORDSET", "CLI_ORD" -> {
                // The order types are always consumed; the tracking service starts only when an
                // orderId is present and the service is not already running.
                if (!TextUtils.isEmpty(message.orderId) && !TrackingService.isRunning(applicationContext)) {
                    TrackingService.start(applicationContext)
                }
                return true
            }
            "CLI_CHAT" -> {
                val clsName = CollectionUtils.getTopActivityName(applicationContext, true)
                // Consumed only while the top activity's name ends with ChatActivity's simple
                // name, that is, while the user is in the chat screen.
                return clsName.endsWith(ChatActivity::class.java.simpleName)
            }
        }

        // Other types are processed on the main thread only when the zero flag is set. With the
        // zero flag set and the one flag not set, the message is consumed. With both flags set, it
        // is processed and also shown as a notification.
        if (message.isParamFlagZero) {
            GlobalScope.launch(
                Dispatchers.Main + PushMessageExceptionHandler(
                    CoroutineExceptionHandler
                )
            ) {
                notificationsInterator.processMessage(message, false)
            }
            consumed = !message.isParamFlagOne
        }

        return consumed
    }
}
