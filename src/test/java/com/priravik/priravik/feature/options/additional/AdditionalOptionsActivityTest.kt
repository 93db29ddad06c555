/*
 * Exercises AdditionalOptionsActivity as the order panel opens it. The first test fills the app's
 * OrderInteractor with a tariff, a fleet, a two-point route and one option, and gets
 * OrderPanelViewModel from the Hilt map. It opens the screen with the panel's intent, turns the
 * option on, types a comment and taps Done. After the screen is destroyed it expects RESULT_OK,
 * and once the panel runs updateAdditionalOptions it expects the option's value and the comment in
 * the order. The second test opens the screen for trip id 0 with no order set up, and expects it
 * to finish with RESULT_OK.
 */
package com.priravik.priravik.feature.options.additional

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import app.location.RouteAddressDto
import app.res.ResourceIds
import app.trips2.OrderInteractor
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.order.OrderPanelViewModel
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Tariff
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import json.JsonHelper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The order's additional options as the order tab opens them: the rider switches on an extra service and
 * leaves a comment, taps Done, and the order tab takes both back into the order.
 */
@RunWith(RobolectricTestRunner::class)
class AdditionalOptionsActivityTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theChosenServiceAndCommentGoBackToTheOrder() {
        backend.startSignedIn("79990004531")
        val order = provided<OrderInteractor>("orderInteractorProvider")
        // Tariff and option are parsed with the app's Gson, so serialized names such as ClassID,
        // Code and Key set their fields. Carrier 7 is marked as the default through isDefault = 1.
        order.setTariff(listOf(JsonHelper.gson.fromJson("""{"ClassID":3,"Code":"business"}""", Tariff::class.java)), Carrier(7, "Fleet", isDefault = 1))
        order.setRoute(listOf(55.751 to 37.618, 55.972 to 37.414).map { RouteAddressDto(latitude = it.first, longitude = it.second) })
        order.setOptions(listOf(JsonHelper.gson.fromJson("""{"ID":5,"Key":"child_seat","Name":"Child seat"}""", Option::class.java)))

        // The same reflective FeatureComponentImpl construction as in the onboarding test, giving
        // the Hilt view-model map that supplies the panel.
        val feature = Class.forName("app.di.AppComponent\$FeatureComponentImpl").declaredConstructors.single()
            .apply { isAccessible = true }
            .newInstance(PriravikApplication.getAppComponent(), null, SavedStateHandle(), RetainedLifecycleImpl())
        val panel = (feature as HiltViewModelFactory.ViewModelFactoriesEntryPoint).hiltViewModelMap
            .getValue(OrderPanelViewModel::class.java).get() as OrderPanelViewModel
        // A plain fragment, added to a FragmentActivity with commitNow, is the tab the options
        // intent is created for. commitNow attaches it at once, so it has a host when the intent
        // is built.
        val tab = Fragment()
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(tab, "order").commitNow()

        val controller = Robolectric.buildActivity(AdditionalOptionsActivity::class.java,
            panel.createAdditionalOptionsIntent(tab)).setup()
        val screen = controller.get()
        val options = screen.findViewById<LinearLayout>(R.id.llIssuanceData)
        // One row is expected per order option; this waits until the single row is present.
        settle { options.childCount == 1 }
        // The row itself is clicked, not its switch; the switch is read afterwards to confirm the
        // click checked it.
        options.getChildAt(0).performClick()
        screen.findViewById<EditText>(R.id.etComment).setText("Ring at the gate")
        // Done: the word on the screen's button, tapped where it stands.
        val done = arrayListOf<View>().also { screen.findViewById<View>(R.id.btnPayOrder).findViewsWithText(it, "Done", View.FIND_VIEWS_WITH_TEXT) }.single()
        // Walks from the text view up through its parents to the first clickable view, and clicks
        // that, since the label itself need not be clickable.
        generateSequence(done) { it.parent as? View }.first { it.isClickable }.performClick()
        // The screen is fully closed before the checks, so they see the state it leaves behind.
        controller.pause().stop().destroy()

        assertEquals(true, options.getChildAt(0).findViewById<SwitchCompat>(ResourceIds.chOption).isChecked)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // updateAdditionalOptions suspends, hence runBlocking; it is the step that brings the
        // screen's choices into the order.
        runBlocking { panel.updateAdditionalOptions() }
        // A switched-on option is expected to carry the value "1", and to be the only option in
        // the order.
        assertEquals("1", order.order.options?.single()?.value)
        assertEquals("Ring at the gate", order.order.orderComment)
    }

    @Test
    fun withoutAnOrderTheScreenCloses() {
        backend.startSignedIn("79990004532")
        val trip = Robolectric.buildActivity(Activity::class.java).setup().get()
        // No order was set up in this test, and trip id 0 with false is passed to createIntent.
        val screen = Robolectric.buildActivity(AdditionalOptionsActivity::class.java,
            AdditionalOptionsActivity.createIntent(trip, 0L, false)).setup().get()
        settle { screen.isFinishing }

        assertEquals(true, screen.isFinishing)
        // Closing for lack of an order still reports RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }
}
