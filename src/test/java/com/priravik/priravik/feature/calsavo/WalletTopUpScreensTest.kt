/*
 * Shows the wallet's top-up panel over a test main screen and follows a tapped method to its page.
 * startSignedInWithWallet signs the phone in and opens a wallet in one step: it requests the
 * wallet code, checks it, and creates and saves the account. It is a public extension, so other
 * tests can call it. The panel's list is measured and laid out by hand, so its first row has a
 * view holder to click. The intent that click starts is then used to build the method activity,
 * whose title and steps are checked.
 */
package com.priravik.priravik.feature.calsavo

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account2.AccountStorage
import app.api2.PriravikApi
import app.linkitems.Result
import backend.StandInBackend
import backend.made
import backend.provided
import backend.startSignedIn
import calsavo.CreateCalsavoAccountUseCase
import calsavo.usecase.SaveCalsavoAccountUseCase
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.main.MainActivityV2Test
import dagger.Lazy
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The wallet's top-up: the panel lists the methods, a tapped one opens its page with the account to pay to and the steps. */
/** Logs [phone] in and starts the app as [StandInBackend.startSignedIn] does, with a wallet opened and stored. */
fun StandInBackend.startSignedInWithWallet(phone: String) {
    startSignedIn(phone)
    runBlocking {
        val api = provided<PriravikApi>("priravikApiProvider")
        // The request's answer is not checked. If no code was stored, getValue throws
        // NoSuchElementException on the next line.
        api.calsavoRequestConfirmCode()
        api.calsavoCheckConfirmCode(state.codes.getValue("calsavo:$phone").code)
        // The cast throws ClassCastException if creation did not succeed, which stops the test
        // early.
        val account = (made<CreateCalsavoAccountUseCase>("createCalsavoAccountUseCase")("Ann", "Lee") as Result.Success).data
        SaveCalsavoAccountUseCase(Lazy { provided<AccountStorage>("walletAccountProvider") }).save(account)
    }
}

@RunWith(RobolectricTestRunner::class)
class WalletTopUpScreensTest {
    private val backend = StandInBackend().start()
    private val phone = "79990009922"

    private val mainScreens = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>>()

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        mainScreens.forEach { it.pause().stop().destroy() }
        backend.stop()
    }

    @Test
    fun aTappedMethodOpensItsStepsWithTheWalletId() {
        // After this the backend's wallet for the phone is open and the app has it stored.
        backend.startSignedInWithWallet(phone)
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreens += it }.setup().get()
        // The panel is given the wallet id directly.
        val panel = CalsavoWalletTopUpPanel.newInstance("W90009922")
        panel.show(screen.supportFragmentManager, "calsavo_top_up")
        // A missing adapter counts as zero items.
        settle { (panel.recyclerView.adapter?.itemCount ?: 0) == 2 }
        val list = panel.recyclerView
        // measure(0, 0) passes unspecified sizes, and layout then gives the list a 1000×1000 box
        // so rows get bound.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        settle { list.findViewHolderForAdapterPosition(0) != null }
        // Position 0 is the "atm" method, checked on the started intent below.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // The panel starts the method page from its host screen, so the intent is read from that
        // screen's shadow.
        val started = shadowOf(screen).nextStartedActivity
        assertEquals("atm", started.getStringExtra("extraTopUpMethodCode"))
        val method = Robolectric.buildActivity(CalsavoWalletTopUpMethodActivity::class.java, started).setup().get()
        settle { method.findViewById<TextView>(R.id.cardTitleText)?.text?.isNotEmpty() == true }
        // The card title shows the wallet id the account was opened with.
        assertEquals("W90009922", method.findViewById<TextView>(R.id.cardTitleText).text.toString())
        val steps = method.findViewById<RecyclerView>(R.id.cardRecycler)
        // The "atm" method's page lists two steps.
        assertEquals(2, steps.adapter?.itemCount)
    }
}
