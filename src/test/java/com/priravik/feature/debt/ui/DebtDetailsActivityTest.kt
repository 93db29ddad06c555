package com.priravik.feature.debt.ui

import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendState
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.utils.applinks.DeeplinkRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The debt list the `debtlist` link opens: the rider's unpaid ride with its amount and route. */
@RunWith(RobolectricTestRunner::class)
class DebtDetailsActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val backend = StandInBackend().start()
    private val phone = "79990008833"

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theDebtLinkListsTheUnpaidRide() {
        backend.startSignedIn(phone)
        backend.state.orders[78] = BackendState.Order(78, phone, listOf(mapOf("Title" to "Harbour Street 1"), mapOf("Title" to "Park Avenue 22")),
            "economy", 150.0, BackendState.COMPLETED, 0.0, 0.0, null)
        val intent = DeeplinkRouter.resolveIntent(context, Uri.parse("priravik://open?action=debtlist"))!!
        val screen = Robolectric.buildActivity(DebtDetailsActivity::class.java, intent).setup().get()
        val list = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        settle { list.adapter != null }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        settle { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("150.00 USD", row.findViewById<TextView>(R.id.amountText).text.toString())
        assertEquals(2, row.findViewById<RecyclerView>(R.id.addressList).adapter?.itemCount)
    }
}
