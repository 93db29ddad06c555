package app.messages

import push.PushMessage

/**
 * Suspending handler whose push result may be null rather than a message.
 */
interface PushMessageHandler {

    /**
     * Handles [pushMessage] and returns the resulting push message.
     */
    suspend fun push(pushMessage: PushMessage): PushMessage?
}
