/*
 * Pairs a push message, which may be null, with a URL string.
 */
package app.login4

import push.PushMessage

data class HeaderNotification(
        val notification: PushMessage?,
        val url: String)
