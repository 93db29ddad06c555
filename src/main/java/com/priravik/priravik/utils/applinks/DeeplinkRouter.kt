package com.priravik.priravik.utils.applinks

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.priravik.feature.main.MainActivityV2
import app.webview2.WebViewDataset

// Screens not in the build yet are named by class name.
object DeeplinkRouter {
    @JvmStatic
    fun resolveIntent(context: Context, uri: Uri): Intent? {
        val normalizedIntentHost = uri.host
        val normalizedIntentScheme = uri.scheme
        val targetActivity = when (normalizedIntentHost) {
            "bonus.rides.example", "bonus-sea.cabs.example", "order.cabs.example", "gmm1", "order" -> MainActivityV2::class.java
            else -> when (normalizedIntentScheme) {
                "geo" -> MainActivityV2::class.java
                else -> null
            }
        }

        if (targetActivity != null) {
            return Intent(context, targetActivity)
        }

        return uri.getQueryParameter("action")?.let { action ->
            when (action) {
                "account",
                "tariff",
                "payment",
                "tab",
                "time",
                "addbankcard",
                "sberbank",
                "createwalletkaspro",
                "promo" -> Intent(context, MainActivityV2::class.java)

                "editpayment",
                "edittariff",
                "call",
                "tip",
                "openorder" -> Intent().setClassName(context, "com.priravik.priravik.feature.trip.TripActivity")

                "openintercityorder" -> Intent().setClassName(context, "com.priravik.priravik.feature.joint_trip.JointTripInfoActivity")

                "chat" -> Intent().setClassName(context, "com.priravik.priravik.feature.chat.ChatActivity")

                "params" -> Intent().setClassName(context, "com.priravik.priravik.feature.profile.ProfileActivity")

                "feedback" -> Intent().setClassName(context, "com.priravik.priravik.feature.feedback.FeedBackActivity")

                "fastaddbankcard" -> {
                    val dataset = WebViewDataset(uri.toString())
                    WebViewActivity.createIntent(context, dataset)
                }

                "auth" -> Intent(context, LoginProxyActivity::class.java)

                "debtlist" -> Intent().setClassName(context, "com.priravik.feature.debt.ui.DebtDetailsActivity")

                "decor" -> Intent().setClassName(context, "com.priravik.priravik.feature.preferences.PreferencesActivity")

                "createintercityorder" -> Intent().setClassName(context, "com.priravik.priravik.feature.joint_trip.JointTripActivity")

                "changeappicon" -> Intent().setClassName(context, "com.priravik.priravik.utils.applinks.AppIconActivity")

                "addhost" -> Intent(context, HostsActivity::class.java)

                "notifications" -> Intent().setClassName(context, "com.priravik.priravik.feature.notifications.NotificationsActivity")

                else -> null
            }
        }
    }
}
