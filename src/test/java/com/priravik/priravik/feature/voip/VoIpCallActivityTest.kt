/*
 * Holds two tests of the in-app call. The first builds the SIP service by hand, signs in and waits
 * until the VoIpInteractor reports a connection. It then goes from the trip screen's call button
 * through the call methods panel into VoIpCallActivity, checking the backend's SIP call record,
 * the timer, the peer name, the speaker route and the hang-up. The second opens the call screen
 * directly with no SIP line and expects it to finish with no call recorded. Both tests read their
 * outcome from backend.state.sipCalls.
 */
package com.priravik.priravik.feature.voip

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.media.AudioManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.trips2.AuthInteractor
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.feature.trip.call.CallMethodsPanel
import com.priravik.voiplib.VoIpService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The in-app call with the driver: offered by the trip's contacts once the app's SIP line is up, set up, timed, routed and ended. */
@RunWith(RobolectricTestRunner::class)
class VoIpCallActivityTest {
    private val backend = StandInBackend().start()
    private val phone = "79990008816"
    /**
     * Read when the test instance is built, before anything in the test can replace the handler.
     */
    private val uncaught = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun tearDown() {
        // the SIP service ends its own process on an uncaught exception; here that process runs the tests
        Thread.setDefaultUncaughtExceptionHandler(uncaught)
        backend.stop()
    }

    @Test
    fun theContactPanelsInAppCallCallsTheDriverUntilHungUp() {
        backend.startSignedIn(phone)
        // Robolectric creates no service a bind names: the SIP service is made with the account the socket hands on.
        val app = ApplicationProvider.getApplicationContext<Application>()
        val account = backend.sip.accountFor(phone)
        // The intent carries the account's Login, Password and Server values under the extras the
        // service takes; the same intent is used both to create the service and to bind it.
        val bind = Intent(app, VoIpService::class.java).putExtra("EXTRA_SIP_LOGIN", account["Login"])
            .putExtra("EXTRA_SIP_PASSWORD", account["Password"]).putExtra("EXTRA_SIP_REG_ADDR", account["Server"])
        // create() runs the service's onCreate; onBind then yields the binder that later
        // bindService calls are handed.
        val binder = Robolectric.buildService(VoIpService::class.java, bind).create().get().onBind(bind)
        // Registers that binder under the service's component, so a bindService for VoIpService
        // from the app connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VoIpService::class.java), binder)
        // Auth runs only after the binder is registered, so any bind made from here on finds the
        // service.
        runBlocking { provided<AuthInteractor>("authInteractorProvider").auth() }
        settle(20_000) { provided<VoIpInteractor>("voIpInteractorProvider").isConnected }

        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 180.0, BackendState.DRIVER_ASSIGNED, 55.76, 37.62, null, cityId = 1, driver = "Ivan")
        backend.state.orders[order.id] = order
        val trip = Robolectric.buildActivity(TripActivity::class.java, TripActivity.createIntent(app, order.id)).setup().get()
        // The order is DRIVER_ASSIGNED, and the test waits for tripCall to become visible before
        // tapping it.
        settle { trip.findViewById<View>(R.id.tripCall).visibility == View.VISIBLE }
        trip.findViewById<View>(R.id.tripCall).performClick()
        // A lambda, so each call looks the panel up again instead of holding a reference taken
        // before the fragment was added.
        val panel = { trip.supportFragmentManager.findFragmentByTag("call_methods") as? CallMethodsPanel }
        settle { (panel()?.recyclerView?.adapter?.itemCount ?: 0) > 0 }
        // A RecyclerView creates view holders only on layout; measuring it and laying it out at
        // 1000 by 1000 binds the rows, so findViewHolderForAdapterPosition below can return them.
        val rows = panel()!!.recyclerView.apply { measure(0, 0); layout(0, 0, 1000, 1000) }
        val row = (0 until rows.adapter!!.itemCount).map { rows.findViewHolderForAdapterPosition(it)!!.itemView as TextView }
        assertEquals(listOf("Write to the driver", "Call in the app", "Close"), row.map { it.text.toString() })
        // Index 1 is "Call in the app", as the assertion above shows.
        row[1].performClick()

        // Robolectric records the started intent instead of launching it, so the call screen is
        // built here from that recorded intent.
        val call = Robolectric.buildActivity(VoIpCallActivity::class.java, shadowOf(trip).nextStartedActivity).setup().get()
        val status = call.findViewById<TextView>(R.id.voipStatus)
        // A status starting "00:0" shows the call being timed and under ten seconds in.
        settle { status.text.startsWith("00:0") }
        assertEquals("answered", backend.state.sipCalls.single().status)
        assertEquals("Ivan", call.findViewById<TextView>(R.id.voipPeer).text.toString())
        assertTrue(VoIpCallService.isCallActive(app))

        call.findViewById<View>(R.id.voipSpeaker).performClick()
        settle { call.supportFragmentManager.findFragmentByTag("audio_routes_fragment")?.view != null }
        call.supportFragmentManager.findFragmentByTag("audio_routes_fragment")!!.requireView().findViewById<View>(R.id.secondPanel).performClick()
        // The speaker button's label changes to "Speaker" once the route is applied; the
        // AudioManager check follows it.
        settle { call.findViewById<TextView>(R.id.voipSpeaker).text == "Speaker" }
        assertTrue(app.getSystemService(AudioManager::class.java).isSpeakerphoneOn)

        call.findViewById<View>(R.id.voipHangup).performClick()
        settle { call.isFinishing }
        // endedBy "rider" ties the end of the call to the rider's hang-up.
        assertEquals("ended" to "rider", backend.state.sipCalls.single().let { it.status to it.endedBy })
    }

    @Test
    fun aCallTheServerCannotMakeEndsAndClosesTheScreen() {
        backend.startSignedIn(phone)
        val app = ApplicationProvider.getApplicationContext<Application>()
        // no SIP line registered: the server can't ring the rider for the driver
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 180.0, BackendState.DRIVER_ASSIGNED, 55.76, 37.62, null, cityId = 1, driver = "Ivan")
        backend.state.orders[order.id] = order
        // The intent names the order only through the "ride_id" extra.
        val call = Robolectric.buildActivity(VoIpCallActivity::class.java,
            Intent(app, VoIpCallActivity::class.java).putExtra("ride_id", order.id)).setup().get()
        settle { call.isFinishing }
        // All three conditions are checked together: the screen closes, the backend records no
        // call, and no call is active.
        assertTrue(call.isFinishing && backend.state.sipCalls.isEmpty() && !VoIpCallService.isCallActive(app))
    }
}
