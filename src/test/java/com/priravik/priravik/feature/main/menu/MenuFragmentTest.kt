package com.priravik.priravik.feature.main.menu

import android.content.Intent
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priravik.feature.about.ui.AboutActivity
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.main.MainActivityV2Test
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The menu tab of the main screen: its rows open their screens. */
@RunWith(RobolectricTestRunner::class)
class MenuFragmentTest {

    private fun openMenu(): MainActivityV2Test.Screen {
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).setup().get()
        screen.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.tab_menu
        settle { screen.supportFragmentManager.findFragmentById(R.id.main_container)?.view != null }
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
        val screen = openMenu()
        screen.findViewById<android.view.View>(R.id.header).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }
}
