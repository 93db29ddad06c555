package paymenthistory

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bankcard2.PaymentMethodUi
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.main.MainActivityV2Test
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The personal account's history screen, on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class PaymentHistoryFragmentTest {
    private val backend = StandInBackend().start()
    private val phone = "79990007722"

    private var mainScreen: org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>? = null

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        mainScreen?.pause()?.stop()?.destroy()
        backend.stop()
    }

    /** The rider with one top-up of 300 opens the account's history on the main screen. */
    private fun openHistory(): PaymentHistoryFragment {
        backend.startSignedIn(phone)
        backend.state.topUps[phone] = mutableListOf(300.0)
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreen = it }.setup().get()
        val fragment = PaymentHistoryFragment.newInstance(null, PaymentMethodUi(id = 1, type = "Account"))
        screen.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun theAccountsTopUpsAreListed() {
        val fragment = openHistory()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        settle { list.findViewHolderForAdapterPosition(0) != null }

        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Top-up", row.findViewById<TextView>(R.id.historyTitle).text.toString())
        assertEquals("300.00 USD", row.findViewById<TextView>(R.id.historySubtitle).text.toString())
    }

    @Test
    fun aRemadeViewListsEachMovementOnce() {
        val fragment = openHistory()
        val fragments = fragment.parentFragmentManager
        fun rows() = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount
        settle { rows() == 1 }

        // The view is made anew (as on a return from the back stack): the kept list comes again, then the fetched one.
        backend.state.topUps[phone]!!.add(500.0)
        fragments.beginTransaction().detach(fragment).commitNow()
        fragments.beginTransaction().attach(fragment).commitNow()
        settle { rows() >= 2 }
        assertEquals(2, rows())
    }
}
