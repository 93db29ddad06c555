/*
 * Entry activity for incoming links: it records the link in DeepLinkIntentHandler, starts a
 * destination and finishes. The first link of the process, arriving while this activity is itself
 * on top, goes to SplashScreen via buildMinIntent; any other link is unwrapped and resolved by
 * DeeplinkRouter in buildTargetIntent. Both paths copy the data, a handled action and all extras
 * onto the new intent.
 */
package com.priravik.priravik.utils.applinks

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import app.applinks.AppUtils
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.splash.SplashScreen
import intents.IntentActions

class AppLinkActivity : AppLinkActivityBase() {

    private val viewModel: DeepLinkIntentHandler by viewModels()

    private fun buildMinIntent(): Intent {
        viewModel.saveDeepLink(intent, isInitialAppDeeplink = true)
        val targetIntent = Intent(this, SplashScreen::class.java)
        targetIntent.data = intent.data
        // Only actions listed in IntentActions.Handled are carried over; any other action is
        // dropped.
        if (IntentActions.Handled.all().contains(intent.action)) {
            targetIntent.action = intent.action
        }
        targetIntent.putExtras(intent)
        return targetIntent
    }

    // Links to this host carry the actual deep link URL-encoded in the "deeplink" parameter
    private fun Uri?.unwrapDeeplink(): Uri? {
        if (this != null && host == "cabs-ru.example") {
            // getQueryParameter has already decoded the value once.
            getQueryParameter("deeplink")?.let {
                if (it.isNotBlank()) {
                    return Uri.parse(it)
                }
            }
        }

        return this
    }

    fun buildTargetIntent(): Intent {
        viewModel.saveDeepLink(intent, isInitialAppDeeplink = false)
        // Null link data and an unresolved link both fall back to a bare MainActivityV2 intent
        // with no data, action or extras.
        val unwrappedDeeplink = intent.data.unwrapDeeplink() ?: return Intent(this, MainActivityV2::class.java)
        // This local intent shadows the activity's own, so this.intent below refers to the
        // incoming link.
        val intent = DeeplinkRouter.resolveIntent(this, unwrappedDeeplink) ?: return Intent(this, MainActivityV2::class.java)
        intent.data = unwrappedDeeplink
        if (IntentActions.Handled.all().contains(this.intent.action)) {
            intent.action = this.intent.action
        }
        intent.putExtras(this.intent)
        return intent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val top = AppUtils.getTopActivityName(this)
        // The top activity name is compared with localClassName; wasRedirected is set before
        // starting, so any later link skips the splash path.
        val isSameTaskAndWasInBackground = top == localClassName && !wasRedirected
        wasRedirected = true
        startActivity(
            if (isSameTaskAndWasInBackground) {
                buildMinIntent()
            } else {
                buildTargetIntent()
            }
        )
        finish()
    }

    companion object {
        // Set once the first link has been routed; only that first link may go through the splash screen
        private var wasRedirected = false
    }
}
