package com.priravik.priravik.feature.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import analytics.waitForStoredEvent
import auth.presenter.AuthCallbacks
import auth.presenter.AuthView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priravik.priravik.R
import com.priravik.priravik.feature.core.Presenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import users.User

@RunWith(RobolectricTestRunner::class)
class MainActivityV2Test {

    /** The auth presenter is not in the build yet: the screen gets a quiet one; the login holder comes from the component. */
    class NoAuth : Presenter<AuthCallbacks>(), AuthView {
        override fun auth(account: User?, reason: String?) {}
        override fun addAuthObserver(notify: Boolean) {}
        override fun removeAuthObserver() {}
        override fun changeCity(newCityId: Int?, manualSelection: Boolean) {}
        override fun logout() {}
    }

    /** The main screen as the app's component injects it, with the auth members set. */
    class Screen : MainActivityV2() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
            authPresenter = NoAuth()
            super.onCreate(savedInstanceState)
        }
    }

    private fun selectedTab(intent: Intent): Int {
        val screen = Robolectric.buildActivity(Screen::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return screen.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId
    }

    @Test
    fun tabDeepLinkOpensTheNamedTab() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("app://open?action=tab&id=favorites"))
        assertEquals(R.id.tab_order_templates, selectedTab(intent))
    }

    @Test
    fun rideExtrasOpenTheTripsTab() {
        assertEquals(R.id.tab_orders, selectedTab(Intent().putExtra("ride_id", 42L)))
    }

    @Test
    fun orderDeepLinkOpensTheOrderTabAndIsStored() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:55.75,37.61"))
        val controller = Robolectric.buildActivity(Screen::class.java, Intent().putExtra("ride_id", 1L)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        controller.newIntent(intent)
        val screen = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.tab_destinations,
            screen.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId)
        assertEquals(intent.data,
            (screen.mainPresenter as MainPresenterImpl).orderDeeplinkRepository.get().value?.uri)
    }

    @Test
    fun aTappedTabSendsItsButtonAndOpenEventsToTheAnalyticsStore() {
        val screen = Robolectric.buildActivity(Screen::class.java, Intent()).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        screen.findViewById<View>(R.id.tab_orders).performClick()

        waitForStoredEvent(screen, "pOrderHistoryTabOpen")
        // The store writes each event on its own coroutine: their order there is not fixed.
        val events = waitForStoredEvent(screen, "bOrderHistoryTabOpen").filter { "TabOpen" in it.name.orEmpty() }
        assertEquals(setOf("bOrderHistoryTabOpen", "pOrderHistoryTabOpen"), events.map { it.name }.toSet())
        assertEquals(true, events.single { it.name == "bOrderHistoryTabOpen" }.jsonParams.orEmpty().contains("\"is_active\":\"0\""))
    }

    @Test
    fun aTabTheAppOpensSendsOnlyItsOpenEvent() {
        val screen = Robolectric.buildActivity(Screen::class.java, Intent().putExtra("ride_id", 42L)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val events = waitForStoredEvent(screen, "pOrderHistoryTabOpen").filter { "TabOpen" in it.name.orEmpty() }
        assertEquals(listOf("pOrderHistoryTabOpen"), events.map { it.name })
    }
}
