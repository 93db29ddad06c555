/*
 * Turns an incoming push message into a posted notification, then schedules its removal. When the
 * custom header has an image URL, a Coil request is enqueued and PushImageTarget posts the
 * notification later; otherwise it is built with no picture and posted at once. Posting also logs
 * an analytics event, and a positive ttl queues a WorkManager job keyed by the message uuid that
 * deletes the notification after ttl seconds.
 */
package no

import language.LanguageHandler
import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import push.PushMessage
import com.priravik.feature.notification.ui.DeleteNotificationWorker
import app.logging3.logSevereError
import java.util.concurrent.TimeUnit
import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import coil.ImageLoader
import coil.request.ImageRequest
import java.util.Locale
import javax.inject.Provider
import app.applinks.AppUtils

class PushMessageHandler(
  private val ctx: Context,
  private val analytics: Provider<EventHandler>,
  private val imageLoader: Provider<ImageLoader>,
  internal val createPushNotificationUseCase: Provider<NotificationBuilder>,
  private val languageHandler: Provider<LanguageHandler>,
) {

  private val localizedContext get() = AppUtils.withLocale(ctx, Locale.forLanguageTag(languageHandler.get().currentLanguage.locale))

  fun handleMessage(pushMessage: PushMessage) {
    // uuidHash is the notification id, so a repeated uuid replaces the earlier notification rather
    // than adding another.
    val notificationId = pushMessage.uuidHash
    val params = pushMessage.params

    val imageUrl = params?.customHeader?.imgUrl ?: ""
    if (imageUrl.isNotBlank()) {
      val imageLoader = this.imageLoader.get()
      val context = localizedContext
      runCatching {
        if (imageUrl.isNotBlank()) {
          val requestBuilder = ImageRequest.Builder(context)
          requestBuilder.data(imageUrl)
          // Using the URL as both cache keys lets a repeated image come from cache.
          requestBuilder.diskCacheKey(imageUrl)
          requestBuilder.memoryCacheKey(imageUrl)
          imageLoader.enqueue(
            requestBuilder.allowConversionToBitmap(true)
              .target(PushImageTarget(imageLoader, imageLoader, this@PushMessageHandler, notificationId, pushMessage))
              .build()
          )
        } else {
          postNotification(notificationId, pushMessage, createPushNotificationUseCase.get().build(pushMessage, null))
        }
      }.getOrElse {
        // Reached if building or enqueuing the request throws; the notification is then posted
        // without a picture.
        logSevereError(imageLoader, it)
        // Display notification with no picture
        runCatching {
          postNotification(
            notificationId, pushMessage, createPushNotificationUseCase.get().build(pushMessage, null)
          )
        }
      }
    } else {
      postNotification(notificationId, pushMessage, createPushNotificationUseCase.get().build(pushMessage, null))
    }

    // Scheduling does not wait for the image load, so the ttl delay counts from handling the
    // message, not from posting.
    params?.ttl?.takeIf { it > 0 }
      ?.let { scheduleDeleteWork(localizedContext, notificationId, pushMessage.uuid, it) }
  }

  /**
   * Used by both paths above and by PushImageTarget; the analytics event is logged only if notify
   * did not throw.
   */
  internal fun postNotification(notificationId: Int, pushMessage: PushMessage, notification: Notification) {
    runCatching {
      NotificationManagerCompat.from(localizedContext).notify(notificationId, notification)
      logPushEvent(pushMessage)
    }.onFailure { logSevereError(this, it) }
  }

  private fun scheduleDeleteWork(context: Context, notificationId: Int, notificationUuid: String, delay: Int) {
    runCatching {
      val deleteWork = OneTimeWorkRequestBuilder<DeleteNotificationWorker>()
        .setInitialDelay(delay.toLong(), TimeUnit.SECONDS)
        .setInputData(
          Data.Builder()
            .putInt(DeleteNotificationWorker.getExtraNotificationIdKey(), notificationId)
            .putString(DeleteNotificationWorker.getExtraNotificationUuidKey(), notificationUuid)
            .build()
        )
        .build()
      // REPLACE under the uuid name means a repeated message restarts the countdown instead of
      // queuing a second delete.
      WorkManager.getInstance(context)
        .enqueueUniqueWork(notificationUuid, ExistingWorkPolicy.REPLACE, deleteWork)
    }
  }

  /**
   * img is true when either the image or icon URL is non-empty; a missing showType or ttl is
   * reported as Int.MAX_VALUE.
   */
  private fun logPushEvent(pushMessage: PushMessage) {
    val header = pushMessage.params?.customHeader
    analytics.get().onEvent(
      AnalyticsEvent2(
        "wNotification",
        mapOf(
          "id" to (pushMessage.messageId ?: ""),
          "code" to (pushMessage.messageType ?: ""),
          "img" to (header?.imgUrl?.isNotEmpty() == true || header?.icoUrl?.isNotEmpty() == true).toString(),
          "showtype" to (pushMessage.params?.showType ?: Int.MAX_VALUE).toString(),
          "ttl" to (pushMessage.params?.ttl ?: Int.MAX_VALUE).toString(),
          "channel" to pushMessage.channel.name,
        )
      )
    )
  }

}
