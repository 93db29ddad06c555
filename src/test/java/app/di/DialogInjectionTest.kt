/*
 * Checks that a dialog built with the alertDialog builder, once shown on a screen that carries a
 * Hilt activity component, gets its injected fields and renders its message. HostActivity supplies
 * that component by implementing GeneratedComponentManagerHolder around an
 * ActivityComponentManager. The test idles the main looper after show so the fragment transaction
 * runs. Only then are the dialog's string manager and its view tree read.
 */
package app.di

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.dialog2.alertDialog
import com.priravik.priravik.R
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.view.View
import android.view.ViewGroup

@RunWith(RobolectricTestRunner::class)
class DialogInjectionTest {

    /** A screen on the component, as the app's Hilt screens are. */
    class HostActivity : FragmentActivity(), GeneratedComponentManagerHolder {
        /**
         * Lazy, so the manager is built on the first componentManager or generatedComponent call
         * rather than while the activity is being constructed.
         */
        private val manager by lazy { ActivityComponentManager(this) }
        override fun componentManager() = manager
        override fun generatedComponent(): Any = manager.generatedComponent()
        override fun onCreate(savedInstanceState: Bundle?) {
            // Set before super.onCreate so the AppCompat views inside the dialog find an AppCompat
            // theme when they inflate.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * Collects the text of every TextView in the tree, depth first; buttons are TextViews too, so
     * their labels are included.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun anAlertDialogShownOnAScreenIsInjectedAndShowsItsMessage() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val dialog = alertDialog {
            message = "Check the network"
            configureButtons { addButton("OK") }
        }
        dialog.show(activity.supportFragmentManager, "tag")
        // show only schedules a fragment transaction; idling runs it, so the dialog is attached,
        // injected and laid out before the assertions.
        shadowOf(Looper.getMainLooper()).idle()

        // The string can only be resolved if stringManager was injected, so this line proves the
        // injection happened.
        assertEquals("Retry", dialog.stringManager.getString(R.string.splash_retry))
        assertTrue(texts(dialog.requireDialog().window!!.decorView).contains("Check the network"))
    }
}
