package com.priravik.priravik.feature.main.menu

import com.priravik.priravik.feature.calsavo.startSignedInWithWallet
import android.content.Intent
import app.auth2.AuthStorage
import app.user.SaveUserAuthUseCase
import auth.login.UpdateLoginUseCase
import auth2.AuthRepository
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import cache.MemoryCache
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priravik.feature.about.ui.AboutActivity
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.main.MainActivityV2Test
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.feature.premium.PremiumProgramFragment
import kotlinx.coroutines.runBlocking
import android.widget.TextView
import app.log.NullLogger
import app.notification.NotificationStore
import app.push2.PushMessageFactory
import notifications.SaveNotificationUseCase
import push.Channel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpPanel

/** The menu tab of the main screen: its rows open their screens. */
@RunWith(RobolectricTestRunner::class)
class MenuFragmentTest {
    /**
     * openMenu adds every screen it builds here, so tearDown can stop each one.
     */
    private val mainScreens = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>>()

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() = mainScreens.forEach { it.pause().stop().destroy() }

    private fun openMenu(): MainActivityV2Test.Screen {
        // An empty Intent starts the main screen; the tab is switched on the next line.
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreens += it }.setup().get()
        screen.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.tab_menu
        settle { screen.supportFragmentManager.findFragmentById(R.id.main_container)?.view != null }
        // Anything the main screen started while opening is dropped here, so nextStartedActivity
        // after a click shows that click's screen.
        shadowOf(screen).clearNextStartedActivities()
        return screen
    }

    @Test
    fun theAboutRowOpensTheAboutScreen() {
        val screen = openMenu()
        screen.findViewById<android.view.View>(R.id.aboutItem).performClick()
        assertEquals(AboutActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun theHeaderOfASignedOutRiderOpensTheLogin() {
        // No backend is started and nothing is stored, so the menu shows its signed-out header.
        val screen = openMenu()
        screen.findViewById<android.view.View>(R.id.header).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun overNineUnreadInboxMessagesShowAsNinePlusOnTheNotificationsRow() {
        val inbox = provided<NotificationStore>("notificationInboxProvider")
        runBlocking {
            // Twelve messages, each with its own id from the loop index (m0 to m11), so none
            // repeats another. Twelve is over nine, so the badge must show the capped text.
            repeat(12) {
                SaveNotificationUseCase { inbox }(PushMessageFactory { NullLogger() }.createMessage(
                    mapOf("messageid" to "m$it", "messagetype" to "PROMO", "message" to "Hello", "params" to "{\"inbox\":1}"), Channel.Push), false)
            }
        }
        // The messages are saved before the menu opens, so its first read of the inbox already
        // counts them.
        val badge = openMenu().findViewById<android.view.ViewGroup>(R.id.badgeContainerNotifications)
        // The count can reach the badge after the menu has opened, so the test waits for the text.
        settle { badge.findViewById<TextView>(R.id.text)?.text?.toString() == "9+" }
        assertEquals("9+", badge.findViewById<TextView>(R.id.text).text.toString())
    }

    /** With the login's flags (promo on), the settings and promo code rows show; the promo row opens the promo tab. */
    @Test
    fun aSignedInRidersSettingsAndPromoRowsShowAndThePromoRowOpensThePromoTab() {
        // This backend lives only for this test and is stopped in finally even when an assertion
        // fails.
        val backend = StandInBackend().start()
        try {
            val phone = "79990006656"
            val authKey = backend.startSignedIn(phone)
            runBlocking {
                // Storing the login as the app's start does gives the menu the login's flags,
                // which decide which rows show.
                UpdateLoginUseCase({ provided<AuthRepository>("authRepositoryProvider") }, { provided<MemoryCache>("memoryCacheProvider") },
                    { SaveUserAuthUseCase { provided<AuthStorage>("authStorageProvider") } }).updateLogin(phone, authKey, 1, "start", emptyList(), null)
            }
            val screen = openMenu()
            // The promo row appears once the stored login's flags are read, so the wait is on its
            // visibility.
            settle { screen.findViewById<android.view.View>(R.id.promocodeItem).visibility == android.view.View.VISIBLE }
            // isShown holds only when the row and all of its parents are visible.
            assertTrue(screen.findViewById<android.view.View>(R.id.preferencesItem).isShown)

            screen.findViewById<android.view.View>(R.id.promocodeItem).performClick()
            // The promo row switches the main screen's tab instead of starting an activity, so the
            // check is on the fragment in the container and on the selected tab.
            settle { screen.supportFragmentManager.findFragmentById(R.id.main_container) is PremiumProgramFragment }
            assertEquals(R.id.main_tab_promo, screen.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun theHeaderOfASignedInRiderOpensTheProfile() {
        val backend = StandInBackend().start()
        try {
            val phone = "79990006655"
            val authKey = backend.startSignedIn(phone)
            runBlocking {
                UpdateLoginUseCase({ provided<AuthRepository>("authRepositoryProvider") }, { provided<MemoryCache>("memoryCacheProvider") },
                    { SaveUserAuthUseCase { provided<AuthStorage>("authStorageProvider") } }).updateLogin(phone, authKey, 1, "start", emptyList(), null)
            }
            val screen = openMenu()
            val menu = screen.supportFragmentManager.findFragmentById(R.id.main_container) as MenuFragment
            // The profile arrow showing means the menu has the signed-in state. A click before
            // that would be handled as for a signed-out rider.
            settle { menu.requireView().findViewById<android.view.View>(R.id.profileArrow).visibility == android.view.View.VISIBLE }
            screen.findViewById<android.view.View>(R.id.header).performClick()
            assertEquals(ProfileActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun theWalletsTopUpOpensTheTopUpPanelAndARefreshShowsTheMoneyBooked() {
        val backend = StandInBackend().start()
        try {
            // This sign-in also sets the rider up with a wallet, so the menu shows the wallet's
            // controls.
            backend.startSignedInWithWallet("79990006677")
            val screen = openMenu()
            val topUp = screen.findViewById<TextAccentButton>(R.id.btnTopUp)
            // The wallet block shows only after it has loaded, so the test waits until the button
            // is shown.
            settle { topUp.isShown }
            val label = arrayListOf<android.view.View>().also { topUp.findViewsWithText(it, "Top up the wallet", android.view.View.FIND_VIEWS_WITH_TEXT) }
            assertEquals(1, label.size)

            // Section 0 is the button's first section; the panel is then added under the tag
            // calsavo_top_up.
            topUp.performSectionClick(0)
            settle { screen.supportFragmentManager.findFragmentByTag("calsavo_top_up") != null }
            assertTrue(screen.supportFragmentManager.findFragmentByTag("calsavo_top_up") is CalsavoWalletTopUpPanel)

            // The money the backend booked to the wallet shows once the wallet is refreshed.
            backend.state.balances["79990006677"] = 300.0
            // The balance changes on the backend only after the panel has opened, so only the
            // refresh reads it. The screen shows 300.0 with two decimals and the currency.
            screen.findViewById<android.view.View>(R.id.ivRefresh).performClick()
            val balance = screen.findViewById<TextView>(R.id.tvBalance)
            settle { balance.text.toString() == "300.00 USD" }
            assertEquals("300.00 USD", balance.text.toString())
        } finally {
            backend.stop()
        }
    }
}
