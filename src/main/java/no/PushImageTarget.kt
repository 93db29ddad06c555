/*
 * Coil target that posts the push notification once the image request ends: with the loaded image
 * as a bitmap on success, or with no picture on error.
 */
package no

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import push.PushMessage
import coil.ImageLoader
import coil.target.Target

class PushImageTarget(
  private val imageLoader: ImageLoader,
  private val imageLoaderCopy: ImageLoader,
  private val handler: PushMessageHandler,
  private val notificationId: Int,
  private val pushMessage: PushMessage,
) : Target {

  /**
   * Nothing is posted here. Posting waits for onSuccess or onError.
   */
  override fun onStart(placeholder: Drawable?) {
    // NOP
  }

  /**
   * Any exception while converting or posting is dropped by runCatching.
   */
  override fun onSuccess(result: Drawable) {
    runCatching {
      val bitmap = result.toBitmap()
      handler.postNotification(
        notificationId,
        pushMessage,
        handler.createPushNotificationUseCase.get().build(pushMessage, bitmap)
      )
    }
  }

  /**
   * Posts without a picture, so a failed download still shows the notification.
   */
  override fun onError(error: Drawable?) {
    runCatching {
      handler.postNotification(
        notificationId, pushMessage, handler.createPushNotificationUseCase.get().build(pushMessage, null)
      )
    }
  }

}
