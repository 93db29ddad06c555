package com.priravik.priravik.feature.core

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.di.ActivityComponent
import app.messages.UiMessage
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import push.Channel
import push.PushMessage

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    /** A minimal screen on BaseActivity, injected by the app's activity component. */
    class Screen : BaseActivity(), GeneratedComponentManagerHolder {
        private val manager by lazy { ActivityComponentManager(this) }
        override fun componentManager() = manager
        override fun generatedComponent(): Any = manager.generatedComponent()
        override fun onAuth() {}

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
            (generatedComponent() as ActivityComponent).injectBaseActivity(this)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this))
        }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun offlineScreenShowsTheNoConnectionSnackbarAfterTheDelay() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        val content = screen.findViewById<View>(android.R.id.content)

        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS)
        assertFalse(texts(content).contains("No internet connection"))
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        assertTrue(texts(content).contains("No internet connection"))
    }

    @Test
    fun aPushSnackIsShownOverTheCurrentScreen() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        val push = PushMessage(null, "m1", "info", "Driver is waiting", null, true, "u1", "", 0L, false, Channel.Push)

        screen.onMessage(UiMessage.Snack(push, "Driver is waiting", "OK", 0, {}, {}))
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(texts(screen.findViewById(android.R.id.content)).contains("Driver is waiting"))
    }
}
