/*
 * Builds Android notifications in two forms and wraps the NotificationManager calls used to post,
 * check and cancel them. The custom form fills a collapsed and an expanded RemoteViews layout
 * through one private filler. Only the expanded layout gets the progress bar, and both layouts are
 * attached to a builder with the decorated custom view style. The detailed form uses the standard
 * title, text and big picture or big text styles, and applies each optional setting only when its
 * argument is non-null. Both builders return null for a null context, and log any exception and
 * return null; the manager wrappers swallow failures silently.
 */
package com.priravik.priravik.utils

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import com.priravik.feature.wear.models.R
import com.priravik.tools.MiUiHelper
import com.priravik.tools.StringExtension
import app.text.isDoNotDisturbOn
import util.FeatureFlags
import app.ui.graphics.AvatarBitmaps
import icons.IconResources
import app.logging3.logSevereError
import notification.NotificationAction
import colors.ChatColors
import app.res.LayoutIds
import app.res.ResourceIds
import app.order.util.applyContentColor
import app.order.util.applyNotificationColor
import app.order.util.applyTitleColor
import app.order.util.ThemeColors
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

object NotificationHelper {

    /**
     * Fills the given RemoteViews in place and returns that same instance. Each optional section
     * is set VISIBLE when it has data and GONE otherwise, so every call sets the visibility of all
     * four sections. Title and content are parsed as HTML.
     */
    private fun fillRemoteViews(
        context: Context,
        remoteView: RemoteViews,
        titleHtml: String,
        contentHtml: String,
        tariffIconResId: Int,
        tariffSmallIconResId: Int,
        carNumber: String?,
        currentProgress: Float?
    ): RemoteViews {
        if (titleHtml.isNotEmpty()) {
            remoteView.setTextViewText(ResourceIds.notificationTitle, StringExtension.fromHtml(titleHtml))
            remoteView.setViewVisibility(ResourceIds.notificationTitle, View.VISIBLE)
        } else {
            remoteView.setViewVisibility(ResourceIds.notificationTitle, View.GONE)
        }

        if (contentHtml.isNotEmpty()) {
            remoteView.setTextViewText(ResourceIds.notificationContent, StringExtension.fromHtml(contentHtml))
            remoteView.setViewVisibility(ResourceIds.notificationContent, View.VISIBLE)
        } else {
            remoteView.setViewVisibility(ResourceIds.notificationContent, View.GONE)
        }

        // The plate image is shown only when the car number is non-blank and createPlateBitmap
        // returns a bitmap. A null bitmap hides the image rather than leaving an empty slot. The
        // car number also serves as the image's content description.
        if (!carNumber.isNullOrBlank()) {
            val carNumberBitmap = AvatarBitmaps.createPlateBitmap(
                context,
                tariffIconResId,
                carNumber,
                ThemeColors.getColor(context, ChatColors.carNumberPrimary),
                ThemeColors.getColor(context, ChatColors.carNumberSecondary)
            )
            if (carNumberBitmap != null) {
                remoteView.apply {
                    setImageViewBitmap(
                        ResourceIds.carNumberImage,
                        carNumberBitmap
                    )
                    setContentDescription(ResourceIds.carNumberImage, carNumber)
                    setViewVisibility(ResourceIds.carNumberImage, View.VISIBLE)
                }
            } else {
                remoteView.setViewVisibility(ResourceIds.carNumberImage, View.GONE)
            }
        } else {
            remoteView.setViewVisibility(ResourceIds.carNumberImage, View.GONE)
        }

        if (currentProgress != null) {
            // Rounds the progress up and clamps it to at least 1. For example, 0.2 gives 1, 0 or
            // any negative value gives 1, and 42.3 gives 43. The clamp also keeps the integer
            // division below from dividing by zero.
            val value = max(1, ceil(currentProgress).toInt())
            remoteView.apply {
                setImageViewResource(ResourceIds.tariffSmallIcon, tariffSmallIconResId)
                setViewVisibility(ResourceIds.progressContainer, View.VISIBLE)
                // The bar's maximum is 100, and it is determinate.
                setProgressBar(ResourceIds.progressBar, 100, value, false)
                // Divides as integers first, then multiplies by 100f and caps the result at 1000.
                // For value 40, 1000 / 40 is 25, times 100 gives 2500, so 1000 is used. For value
                // 200, 1000 / 200 is 5, giving 500. RemoteViews calls setWeightSum on the view by
                // name.
                setFloat(ResourceIds.progressWeightLayout, "setWeightSum", min((1000 / value) * 100f, 1000f))
            }
        } else {
            remoteView.setViewVisibility(ResourceIds.progressContainer, View.GONE)
        }

        return remoteView
    }

    fun createNotificationBuilder(
        context: Context?,
        title: String,
        content: String,
        carNumber: String?,
        tariffSmallIconResId: Int,
        tariffIconResId: Int,
        currentProgress: Float?,
        contentIntent: PendingIntent?,
        actions: List<NotificationAction>,
        channelId: String,
        isDarkTheme: Boolean
    ): Notification.Builder? {
        // Any exception thrown while building is passed to logSevereError and turned into a null
        // result, which is the same result a null context gives.
        return runCatching {
            if (context != null) {
                val builder = Notification.Builder(context, channelId)
                builder.setSmallIcon(IconResources.notificationSmallIcon)
                builder.applyNotificationColor(context, isDarkTheme)
                builder.setContentIntent(contentIntent)
                builder.setShowWhen(true)
                // The ticker gets the title and content as passed in, joined by one space, not the
                // color-wrapped versions used in the layouts.
                builder.setTicker("$title $content")
                builder.setVisibility(Notification.VISIBILITY_PUBLIC)
                // The one flag read here picks the redesigned layouts for both the collapsed and
                // the expanded view, so the two always switch together.
                val isNewConfig = FeatureFlags.isRedesignNewIconsOn()

                // The collapsed view receives null progress, so its progress container is always
                // hidden.
                val remoteView = fillRemoteViews(
                    context,
                    RemoteViews(
                        context.packageName,
                        if (isNewConfig) {
                            LayoutIds.notificationCollapsedRedesign
                        } else {
                            LayoutIds.notificationCollapsed
                        }
                    ),
                    applyTitleColor(title, isDarkTheme),
                    applyContentColor(content, isDarkTheme),
                    tariffIconResId,
                    tariffSmallIconResId,
                    carNumber,
                    null
                )

                // The expanded view receives currentProgress, and outside MIUI it is also reused
                // as the heads-up view.
                val remoteBigView = fillRemoteViews(
                    context,
                    RemoteViews(
                        context.packageName,
                        if (isNewConfig) {
                            LayoutIds.notificationExpandedRedesign
                        } else {
                            LayoutIds.notificationExpanded
                        }
                    ),
                    applyTitleColor(title, isDarkTheme),
                    applyContentColor(content, isDarkTheme),
                    tariffIconResId,
                    tariffSmallIconResId,
                    carNumber,
                    currentProgress
                )

                // DecoratedCustomViewStyle has the system draw its standard header and actions
                // around the custom content views.
                builder.setStyle(Notification.DecoratedCustomViewStyle())

                // Actions are added in list order, each with its icon, title and pending intent.
                if (actions.isNotEmpty()) {
                    for (action in actions) {
                        builder.addAction(
                            action.iconResource,
                            action.title,
                            action.pendingIntent
                        )
                    }
                }

                builder.setCustomContentView(remoteView)

                builder.setCustomBigContentView(remoteBigView)

                if (!MiUiHelper.isMiUi()) {
                    // the heads-up custom view is not set on MIUI
                    builder.setCustomHeadsUpContentView(remoteBigView)
                }

                // Every builder built here gets a WearableExtender whose bridge tag is read from
                // the wear_noti_tag_ignore string resource.
                builder.extend(
                    Notification.WearableExtender().setBridgeTag(
                        context.getString(R.string.wear_noti_tag_ignore)
                    )
                )
                builder
            } else {
                null
            }
        }.onFailure {
            logSevereError(it)
        }.getOrNull()
    }

    /**
     * Builds a standard-style notification. Each nullable option is applied only when it is given,
     * so null leaves the builder's default in place.
     */
    fun createDetailedNotificationBuilder(
        context: Context?,
        applicationId: String?,
        title: String,
        content: String,
        icon: Bitmap?,
        bigPicture: Bitmap?,
        contentIntent: PendingIntent?,
        fullScreenIntent: PendingIntent?,
        deleteIntent: PendingIntent?,
        actions: List<NotificationAction>,
        channelId: String,
        soundUri: Uri?,
        indeterminateProgress: Boolean?,
        notificationCategory: String?,
        ongoing: Boolean?,
        autoCancel: Boolean?,
        vibratePattern: LongArray?
    ): Notification.Builder? {
        return runCatching {
            if (context != null) {
                val builder = Notification.Builder(context, channelId)
                builder.setContentTitle(StringExtension.fromHtml(title))
                builder.setContentText(StringExtension.fromHtml(content))
                builder.setTicker("${StringExtension.fromHtml(title)} ${StringExtension.fromHtml(content)}")
                // When a big picture is given, BigPictureStyle shows it with the title and uses
                // the content as the summary. Otherwise the content becomes expandable big text.
                if (bigPicture != null) {
                    builder.setStyle(
                        Notification.BigPictureStyle()
                            .bigPicture(bigPicture)
                            .setBigContentTitle(StringExtension.fromHtml(title))
                            .setSummaryText(StringExtension.fromHtml(content))
                    )
                } else {
                    builder.setStyle(
                        Notification.BigTextStyle().bigText(
                            StringExtension.fromHtml(content)
                        )
                    )
                }

                // A passed icon is used as is. Otherwise the app icon for applicationId is used,
                // but only if it is a BitmapDrawable. A missing package or a non-bitmap drawable
                // fails inside this inner runCatching, so the notification is built without a
                // large icon instead of the whole builder returning null.
                runCatching {
                    if (icon == null) {
                        (context.packageManager.getApplicationIcon(applicationId ?: "") as BitmapDrawable)
                            .bitmap
                    } else {
                        icon
                    }
                }.getOrNull()?.let { builder.setLargeIcon(it) }

                builder.setSmallIcon(IconResources.notificationSmallIcon)
                builder.setContentIntent(contentIntent)
                // Only true adds an indeterminate bar. False and null leave the notification
                // without progress.
                indeterminateProgress?.takeIf { it }?.let { builder.setProgress(0, 0, it) }
                // A null or empty category is skipped.
                notificationCategory.takeIf { it.isNullOrEmpty().not() }?.let { builder.setCategory(it) }
                ongoing?.let { builder.setOngoing(it) }
                autoCancel?.let { builder.setAutoCancel(it) }
                // The vibration pattern is dropped whenever isDoNotDisturbOn(context) returns
                // true.
                vibratePattern?.takeIf { !isDoNotDisturbOn(context) }?.let { builder.setVibrate(it) }
                // The full-screen intent is set with highPriority true.
                fullScreenIntent?.let {
                    builder.setFullScreenIntent(
                        it,
                        true
                    )
                }
                deleteIntent?.let { builder.setDeleteIntent(it) }
                soundUri?.let { builder.setSound(it) }
                builder.setVisibility(Notification.VISIBILITY_PUBLIC)

                if (actions.isNotEmpty()) {
                    for (action in actions) {
                        builder.addAction(
                            action.iconResource,
                            action.title,
                            action.pendingIntent
                        )
                    }
                }

                builder.extend(
                    Notification.WearableExtender().setBridgeTag(
                        context.getString(R.string.wear_noti_tag_ignore)
                    )
                )
                // The accent color is read from the theme at build time.
                builder.setColor(ThemeColors.getColor(context, ChatColors.notificationAccent))
                builder
            } else {
                null
            }
        }.onFailure {
            logSevereError(it)
        }.getOrNull()
    }

    /**
     * A null context or manager does nothing, and any exception from cancel is swallowed.
     */
    fun cancelNotification(context: Context?, id: Int) {
        runCatching {
            getNotificationManager(context)?.cancel(id)
        }
    }

    fun getNotificationManager(context: Context?): NotificationManager? {
        return runCatching {
            // The safe cast yields null when the service is absent or is not a
            // NotificationManager.
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager?
        }.getOrNull()
    }

    fun isNotificationActive(context: Context?, id: Int): Boolean {
        return runCatching {
            // Searches the active notifications by id only, so a match under any tag counts.
            // Returns false when the context, manager or list is null, or when the query throws.
            getNotificationManager(context)?.activeNotifications?.find { it.id == id } != null
        }.getOrDefault(false)
    }

    /**
     * A null notification, context or manager posts nothing, and exceptions from notify are
     * swallowed.
     */
    fun showNotification(context: Context?, id: Int, notification: Notification?) {
        runCatching {
            notification?.let {
                getNotificationManager(context)?.notify(id, it)
            }
        }
    }

    /**
     * Tag and id together identify the entry, so the same id under different tags posts separate
     * notifications. Null inputs and exceptions are handled as in showNotification.
     */
    fun showNotificationWithTag(
        context: Context?,
        tag: String?,
        id: Int,
        notification: Notification?
    ) {
        runCatching {
            notification?.let {
                getNotificationManager(context)?.notify(tag, id, it)
            }
        }
    }
}
