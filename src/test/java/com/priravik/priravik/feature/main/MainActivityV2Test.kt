package com.priravik.priravik.feature.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import app.login4.Flags
import app.login4.LoginData
import auth.login.LoginSession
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

    /** The auth presenter and login holder are not in the build yet: the screen gets quiet ones. */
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
            legacyLoginDataHolder = object : LoginSession {
                override val authData: LoginData? = null
                override val userInfo: Flags? = null
            }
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
        assertEquals(R.id.main_tab_favorites, selectedTab(intent))
    }

    @Test
    fun rideExtrasOpenTheTripsTab() {
        assertEquals(R.id.main_tab_trips, selectedTab(Intent().putExtra("ride_id", 42L)))
    }

    @Test
    fun orderDeepLinkOpensTheOrderTabAndIsStored() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:55.75,37.61"))
        val controller = Robolectric.buildActivity(Screen::class.java, Intent().putExtra("ride_id", 1L)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        controller.newIntent(intent)
        val screen = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.main_tab_order,
            screen.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId)
        assertEquals(intent.data,
            (screen.mainPresenter as MainPresenterImpl).orderDeeplinkRepository.get().value?.uri)
    }
}
