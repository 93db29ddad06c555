package no

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import push.PushMessage
import l3.g_2
import x3.c_2

/**
 * This posts the notification once the image request finishes, with the picture when one arrives
 * and without it otherwise.
 */
class PushImageTarget(
  private val imageLoader: g_2,
  private val imageLoaderCopy: g_2,
  private val handler: PushMessageHandler,
  private val notificationId: Int,
  private val pushMessage: PushMessage,
) : c_2 {

  /**
   * Nothing is posted here. Posting waits for a or c.
   */
  override fun b(placeholder: Drawable?) {
    // NOP
  }

  /**
   * Any exception during bitmap conversion or posting is swallowed.
   */
  override fun a(result: Drawable) {
    runCatching {
      val bitmap = result.toBitmap()
      handler.postNotification(
        notificationId,
        pushMessage,
        handler.createPushNotificationUseCase.get().build(pushMessage, bitmap)
      )
    }
  }

  override fun c(error: Drawable?) {
    runCatching {
      handler.postNotification(
        notificationId, pushMessage, handler.createPushNotificationUseCase.get().build(pushMessage, null)
      )
    }
  }

}
