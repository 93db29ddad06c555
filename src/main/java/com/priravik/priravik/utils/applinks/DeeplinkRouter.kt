/*
 * Maps a link Uri to an Intent for the screen that handles it, or null when nothing matches. The
 * host is checked first, then the "geo" scheme, and either match opens MainActivityV2 whatever the
 * query holds; otherwise the "action" query parameter picks the activity. Returned intents carry
 * only the target component, or the web view dataset for fastaddbankcard, so callers such as
 * AppLinkActivity copy data and extras onto them.
 */
package com.priravik.priravik.utils.applinks

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.priravik.feature.main.MainActivityV2
import app.webview2.WebViewDataset
import com.priravik.feature.debt.ui.DebtDetailsActivity
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.joint_trip.JointTripActivity
import com.priravik.priravik.feature.joint_trip.JointTripInfoActivity
import com.priravik.priravik.feature.notifications.NotificationsActivity
import com.priravik.priravik.feature.preferences.PreferencesActivity
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.feature.trip.TripActivity

object DeeplinkRouter {
    /**
     * JvmStatic lets Java callers call resolveIntent as a static method without going through
     * INSTANCE.
     */
    @JvmStatic
    fun resolveIntent(context: Context, uri: Uri): Intent? {
        val normalizedIntentHost = uri.host
        val normalizedIntentScheme = uri.scheme
        // Hosts are compared as exact strings; order.cabs.example?action=chat still opens
        // MainActivityV2, because this match returns before action is read.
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

        // A missing action parameter or a value not listed below yields null, which
        // buildTargetIntent turns into a bare MainActivityV2 intent.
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
                "openorder" -> Intent(context, TripActivity::class.java)

                "openintercityorder" -> Intent(context, JointTripInfoActivity::class.java)

                "chat" -> Intent(context, ChatActivity::class.java)

                "params" -> Intent(context, ProfileActivity::class.java)

                "feedback" -> Intent(context, FeedBackActivity::class.java)

                "fastaddbankcard" -> {
                    // The whole link, query included, becomes the dataset string, so the web view
                    // gets the original Uri rather than just the action.
                    val dataset = WebViewDataset(uri.toString())
                    WebViewActivity.createIntent(context, dataset)
                }

                "auth" -> Intent(context, LoginProxyActivity::class.java)

                "debtlist" -> Intent(context, DebtDetailsActivity::class.java)

                "decor" -> Intent(context, PreferencesActivity::class.java)

                "createintercityorder" -> Intent(context, JointTripActivity::class.java)

                "changeappicon" -> Intent(context, AppIconActivity::class.java)

                "addhost" -> Intent(context, HostsActivity::class.java)

                "notifications" -> Intent(context, NotificationsActivity::class.java)

                else -> null
            }
        }
    }
}
