/*
 * Forwards push callbacks to the injected senders on an injected coroutine scope. A received
 * message's data map becomes a push message tagged Channel.Push, and a new token becomes a
 * PushToken marked isNew with the fetched source. All lateinit fields must be injected before
 * either callback runs.
 */
package com.priravik.feature.push.google

import com.google.firebase.messaging.RemoteMessage
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import push.Channel
import push.PushToken
import app.push2.GetPushTokenSourceUseCase
import app.push2.PushMessageFactory
import app.push2.PushTokenSender
import app.push2.SendPushMessageUseCase

class PushService : PushServiceBase() {

    @Inject
    lateinit var savePushTokenUseCase: PushTokenSender

    @Inject
    lateinit var getPushTokenSourceUseCase: GetPushTokenSourceUseCase

    @Inject
    lateinit var createPushMessageUseCase: PushMessageFactory

    @Inject
    lateinit var savePushMessageUseCase: SendPushMessageUseCase

    @Inject
    lateinit var scope: CoroutineScope

    override fun onMessageReceived(message: RemoteMessage) {
        // The callback returns at once, and sending runs later in the scope.
        scope.launch {
            savePushMessageUseCase.sendMessage(
                createPushMessageUseCase.createMessage(message.data, Channel.Push)
            )
        }
    }

    override fun onNewToken(token: String) {
        scope.launch {
            savePushTokenUseCase.sendToken(
                PushToken(token = token, source = getPushTokenSourceUseCase.fetchToken(), isNew = true)
            )
        }
    }
}
