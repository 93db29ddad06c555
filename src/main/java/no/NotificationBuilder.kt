/*
 * Builds a system Notification for a push message using a context switched to the app's current
 * language. The title is the header parsed as HTML, falling back to the app name; the body is
 * parsed as HTML only when it looks like HTML. A supplied or generated picture selects big-picture
 * style, else big-text style. Tap and dismiss intents are keyed by the uuid hash, and heads-up
 * messages gain actions from their dialog buttons.
 */
package no

import android.app.Notification
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Icon
import android.net.Uri
import language.LanguageHandler
import app.ui.isHtml
import app.ui.spToPx
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import push.PushMessage
import push.PushMessageParams
import com.priravik.feature.notification.ui.DeleteNotificationBroadcastReceiver
import com.priravik.feature.notification.ui.NotificationActionActivity
import com.priravik.feature.wear.models.R
import buildconfig.BuildConfiguration
import colors.ChatColors
import icons.IconResources
import java.util.Locale
import javax.inject.Provider
import app.applinks.AppUtils
import app.ui.graphics.AvatarBitmaps

class NotificationBuilder(
  private val ctx: Context,
  private val buildConfiguration: Provider<BuildConfiguration>,
  private val languageHandler: Provider<LanguageHandler>
) {

  /**
   * Recomputed on each read, so each build uses the language current at that moment.
   */
  private val localizedContext get() = AppUtils.withLocale(ctx, Locale.forLanguageTag(languageHandler.get().currentLanguage.locale))

  fun build(pushMessage: PushMessage, contentPicture: Bitmap?): Notification {
    val context = localizedContext
    return Notification.Builder(context, "1").apply {
      val title = pushMessage.params?.header?.takeIf { it.isNotBlank() }?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        ?: (buildConfiguration.get().appName as CharSequence)
      val text = pushMessage.message.let { if (it.isHtml()) HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) else it }
      setContentTitle(title)
      setContentText(text)
      setTicker("$title $text")

      setSmallIcon(IconResources.smallIcon)
      loadAppIcon(context)?.let(::setLargeIcon)

      setColor(ContextCompat.getColor(context, ChatColors.accent))

      (contentPicture ?: loadPicture(context, pushMessage))?.let { picture ->
        setStyle(
          Notification.BigPictureStyle().bigPicture(picture).setBigContentTitle(title).setSummaryText(text)
        )
      } ?: run {
        // Used when there is neither a passed picture nor a generated one.
        setStyle(Notification.BigTextStyle().bigText(text))
      }

      setVisibility(Notification.VISIBILITY_PUBLIC)
      setCategory(Notification.CATEGORY_ALARM)

      setAutoCancel(true)
      // The request code comes from the uuid hash, so a later message with the same uuid reuses
      // this PendingIntent and FLAG_UPDATE_CURRENT refreshes its intent.
      setContentIntent(
        PendingIntent.getActivity(
          context,
          pushMessage.uuid.hashCode(),
          createContentIntent(context, pushMessage),
          FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
        )
      )
      // Uses the same request code as the tap intent, but a broadcast PendingIntent is distinct
      // from an activity one, so the two do not clash.
      setDeleteIntent(
        PendingIntent.getBroadcast(
          context,
          pushMessage.uuid.hashCode(),
          DeleteNotificationBroadcastReceiver.createIntent(context, pushMessage.uuid),
          FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
        )
      )

      // Only heads-up messages get actions; buttons with a blank or missing label are skipped.
      if(pushMessage.params?.showType is PushMessageParams.ShowType.HeadsUp) {
        pushMessage.params?.dialogButtons?.forEach { button ->
          val buttonLabel = button?.value ?: ""
          val buttonUrl = button?.url ?: ""
          if (buttonLabel.isNotBlank()) {
            // The button's hash is the request code, so buttons that differ get separate
            // PendingIntents; every button carries the message's data payload.
            val buttonIntent = PendingIntent.getActivity(
              context,
              button.hashCode(),
              NotificationActionActivity.createIntent(
                context = context,
                pushMessageUuid = pushMessage.uuid,
                buttonKey = button?.key ?: "",
                buttonData = pushMessage.params?.data ?: "",
                buttonUrl = buttonUrl,
                isOpenUrlInside = button?.isInside ?: true,
              ),
              FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
            )
            val action = Notification.Action.Builder(
              Icon.createWithResource(context, IconResources.actionIcon), buttonLabel, buttonIntent
            ).build()
            addAction(action)
          }
        }
      }

      extend(Notification.WearableExtender().setBridgeTag(context.getString(R.string.wear_noti_tag_ignore)))
    }.build()
  }

  /**
   * Returns null if the header's bgColor or text is blank, or if drawing the text bitmap at 16sp
   * throws.
   */
  private fun loadPicture(context: Context, pushMessage: PushMessage): Bitmap? {
    return runCatching {
      val drawable = pushMessage.params?.customHeader?.bgColor ?: ""
      val firstLetter = pushMessage.params?.customHeader?.text ?: ""
      if (drawable.isNotBlank() && firstLetter.isNotBlank()) {
        context.spToPx(16).let {
          AvatarBitmaps.createTextBitmap(context, drawable, firstLetter, it, 500, 250)
        }
      } else null
    }.getOrNull()
  }

  /**
   * A non-blank deeplink opens as a VIEW intent; otherwise the app's launch intent is reused,
   * flagged to start a new task and clear activities above it, with the uuid as an extra. Any
   * exception yields null.
   */
  private fun createContentIntent(context: Context, pushMessage: PushMessage): Intent? {
    return runCatching {
      val deeplink = pushMessage.params?.deeplink ?: ""
      if (deeplink.isNotBlank()) {
        Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))
      } else {
        val packageName = context.packageName
        context.packageManager.getLaunchIntentForPackage(packageName)?.apply {
          addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
          putExtra("extraNotificationUuid", pushMessage.uuid)
        }
      }
    }.getOrNull()
  }

  /**
   * Returns null when the icon is not a BitmapDrawable, because the cast then throws inside
   * runCatching, and no large icon is set.
   */
  private fun loadAppIcon(context: Context): Bitmap? {
    return runCatching { (context.packageManager.getApplicationIcon(buildConfiguration.get().packageName) as BitmapDrawable).bitmap }.getOrNull()
  }

}
