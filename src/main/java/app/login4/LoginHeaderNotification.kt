package app.login4

import push.PushMessage

/**
 * notification may be null, while url is always a non-null String.
 */
data class LoginHeaderNotification(
        val notification: PushMessage?,
        val url: String)
