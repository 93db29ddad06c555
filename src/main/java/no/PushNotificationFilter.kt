/*
 * Decides whether a push is shown: it needs non-blank text, and is then shown unless the app is in
 * the foreground and unlocked, with heads-up messages shown even then.
 */
package no

import android.content.Context
import push.PushMessage
import push.PushMessageParams
import app.applinks.AppUtils

class PushNotificationFilter(private val ctx: Context) {

  fun shouldShowNotification(pushMessage: PushMessage): Boolean {
    val appInForeground = AppUtils.isAppInForeground(ctx)
      && !AppUtils.isKeyguardLocked(ctx)
    val headsUpNotification = pushMessage.params?.showType is PushMessageParams.ShowType.HeadsUp
    val hasAlert = pushMessage.message.isNotBlank()
    return hasAlert && (!appInForeground || headsUpNotification)
  }

}
