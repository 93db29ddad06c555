/*
 * Checks the link and dialer helpers under Robolectric by reading the intents they start: an
 * outside link becomes a custom-tab view intent, the app's own link reaches its link screen and
 * then the feedback screen, and a phone number becomes a dial intent.
 */
package app.text

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.browser.customtabs.CustomTabsIntent
import androidx.test.core.app.ApplicationProvider
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.utils.applinks.AppLinkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeepLinkUtilsTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun outsideLinkOpensInCustomTabWithTitleAndShareOn() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With inside = false the link goes to a custom tab, which shows up as a plain ACTION_VIEW
        // intent carrying the custom-tab extras.
        assertTrue(openDeepLink(activity, "https://example.org/page", app.packageName, inside = false))

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.org/page", intent.dataString)
        // The -1 fallback makes a missing extra fail the check instead of matching a default.
        assertEquals(CustomTabsIntent.SHOW_PAGE_TITLE, intent.getIntExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, -1))
        assertEquals(CustomTabsIntent.SHARE_STATE_ON, intent.getIntExtra(CustomTabsIntent.EXTRA_SHARE_STATE, -1))
    }

    /** A notification button's link of the app's own (opened inside) reaches the app's link screen, which opens its screen. */
    @Test
    fun theAppsOwnLinkOpenedInsideOpensItsScreen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(openDeepLink(activity, "priravik://app?action=feedback", app.packageName, inside = true))

        val intent = shadowOf(activity).nextStartedActivity
        // Resolving through the package manager shows that the manifest routes this intent to
        // AppLinkActivity, not merely that some intent was started.
        assertEquals(AppLinkActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
        // Starting AppLinkActivity with that same intent follows the second hop, where the
        // action=feedback query leads to FeedBackActivity.
        val links = Robolectric.buildActivity(AppLinkActivity::class.java, intent).setup().get()
        assertEquals(FeedBackActivity::class.java.name, shadowOf(links).nextStartedActivity.component?.className)
    }

    @Test
    fun dialPhoneStartsDialerOnlyForANumber() {
        // A blank number still reports success but starts nothing.
        assertTrue(dialPhone(app, " ").isSuccess)
        assertEquals(null, shadowOf(app).nextStartedActivity)

        dialPhone(app, "+15550100")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, intent.action)
        assertEquals("tel:+15550100", intent.dataString)
    }
}
