/*
 * Checks how AppLinkActivity handles links handed to the app. Each test goes through follow, which
 * resolves a view intent to AppLinkActivity, runs it and returns the activity it starts next. A
 * geo link goes to MainActivityV2 and is saved in the in-memory cache under SessionDeepLinks; a
 * link carried in a deeplink query parameter is decoded once and routed by its action; an auth
 * link leads through LoginProxyActivity to the login screen.
 */
package com.priravik.priravik.utils.applinks

import android.content.Intent
import android.net.Uri
import cache.MemoryCache
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.feature.main.MainActivityV2
import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppLinkActivityTest {

    /** A link the system hands to the app (the manifest's filter) is kept for the session and routed on. */
    private fun follow(link: String): Intent {
        val app = RuntimeEnvironment.getApplication()
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)
        // resolveActivity checks the manifest's intent filter: the system itself must pick
        // AppLinkActivity for this link.
        val target = app.packageManager.resolveActivity(view, 0)!!.activityInfo
        assertEquals(AppLinkActivity::class.java.name, target.name)
        val screen = Robolectric.buildActivity(AppLinkActivity::class.java, view).setup().get()
        // The activity finishes after routing, and nextStartedActivity gives the intent it
        // launched.
        assertTrue(screen.isFinishing)
        return shadowOf(screen).nextStartedActivity
    }

    @Test
    fun aGeoLinkOpensMainWithTheLinkAndIsKeptForTheSession() {
        val next = follow("geo:55.75,37.61")
        assertEquals(MainActivityV2::class.java.name, next.component?.className)
        assertEquals(Uri.parse("geo:55.75,37.61"), next.data)
        val component = PriravikApplication.getAppComponent()
        // The MemoryCache is read by reflection from the component's private memoryCacheProvider
        // field.
        @Suppress("UNCHECKED_CAST")
        val cache = (component.javaClass.getDeclaredField("memoryCacheProvider").apply { isAccessible = true }
            .get(component) as Provider<MemoryCache>).get()
        val kept = cache.get("SessionDeepLinks") as List<*>?
        assertEquals(1, kept?.size)
        // The stored entry's text must contain the coordinates; kept is printed as the message if
        // the check fails.
        assertTrue(kept.toString(), kept!!.single().toString().contains("55.75,37.61"))
    }

    @Test
    fun aWrappedLinkIsUnwrappedAndItsActionRouted() {
        // Uri.encode escapes the inner link so it stays one query value; the activity decodes it
        // back to the plain link.
        val next = follow("https://cabs-ru.example/?deeplink=" + Uri.encode("priravik://app?action=chat&id=7"))
        assertEquals("com.priravik.priravik.feature.chat.ChatActivity", next.component?.className)
        assertEquals("priravik://app?action=chat&id=7", next.data.toString())
    }

    /** The wrapped link is decoded once: its own escapes (a "+" in a promo code) reach the screen unchanged. */
    @Test
    fun aWrappedLinkKeepsItsOwnEscapes() {
        // Uri.encode turns the plus into %2B and the outer encode escapes that again, so after one
        // decode the screen still gets %2B in place.
        val inner = "priravik://app?action=auth&phone=79990001122&promocode=" + Uri.encode("SPRING+10")
        val next = follow("https://cabs-ru.example/?deeplink=" + Uri.encode(inner))
        assertEquals(inner, next.data.toString())
    }

    /** The `auth` link of a signed-out rider opens the login with the phone (digits only) and promo code. */
    @Test
    fun anAuthLinkOpensTheLoginWithItsPhoneAndPromoCode() {
        val proxy = follow("priravik://app?action=auth&phone=79990001122&promocode=SPRING")
        assertEquals(LoginProxyActivity::class.java.name, proxy.component?.className)
        // LoginProxyActivity is run by hand with the intent follow returned; it also finishes and
        // starts the login screen.
        val screen = Robolectric.buildActivity(LoginProxyActivity::class.java, proxy).setup().get()
        assertTrue(screen.isFinishing)
        val login = shadowOf(screen).nextStartedActivity
        assertEquals("com.priravik.priravik.feature.login.LoginActivity", login.component?.className)
        assertEquals("79990001122", login.getStringExtra("extraPhone"))
        assertEquals("SPRING", login.getStringExtra("extraPromoCode"))
    }
}
