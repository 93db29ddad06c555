package com.priravik.priravik.feature.payments.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.payment.usecase.FetchPaymentMethodsUseCase
import app.replenish.ui.ReplenishFragment
import app.res.ResourceIds
import app.trips2.AuthInteractor
import backend.BackendState
import backend.StandInBackend
import backend.made
import backend.provided
import backend.startSignedIn
import com.google.android.material.textfield.TextInputLayout
import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.feature.widget.CurrencyEditText
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.HttpURLConnection
import java.net.URL
import web.browser.fromIntent

/** The rider's payment account as the menu's payment row opens it, on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class PaymentAccountActivityTest {
    private val backend = StandInBackend().start()
    /**
     * One phone keys all the backend's per-rider maps: cards, balances and orders.
     */
    private val phone = "79990007741"
    /**
     * The controller is kept so tearDown can take the screen through pause, stop and destroy. It
     * stays null in a test that never opens the screen, hence the safe calls.
     */
    private var controller: ActivityController<PaymentAccountActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        backend.stop()
    }

    /** Opens the rider's account as the menu's payment row does, once the app's start has logged the rider in and fetched the methods. */
    private fun openAccount(): PaymentAccountActivity {
        // auth() returns a nullable job. The !! fails the test at once if no login was started.
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        // The login gets a 20_000 limit, longer than the default the other waits use.
        settle(20_000) { login.isCompleted }
        // The methods are fetched before the screen exists, with null for all three arguments.
        runBlocking { made<FetchPaymentMethodsUseCase>("fetchPaymentMethodsUseCase").fetchPaymentMethods(null, null, null) }
        controller = Robolectric.buildActivity(PaymentAccountActivity::class.java,
            PaymentAccountActivity.createOwnedPaymentIntent(ApplicationProvider.getApplicationContext<Context>(), true)).setup()
        return controller!!.get()
    }

    /** The account's top-up page, with the backend's hint. */
    private fun openTopUp(): PaymentAccountActivity = openAccount().also { screen ->
        settle { screen.findViewById<View>(R.id.replenishLink) != null }
        screen.findViewById<View>(R.id.replenishLink).performClick()
        settle { screen.findViewById<TextInputLayout>(R.id.inputLayout)?.hint == "Top up by card" }
    }

    /** The rider sends the bank's page (a card's number) that [page] opened. */
    private fun sendBanksPage(page: Intent) = (URL(page.fromIntent()!!.url).openConnection() as HttpURLConnection).run {
        // Closing the output stream sends the body, and reading responseCode makes the request
        // complete before the test goes on.
        requestMethod = "POST"; doOutput = true; outputStream.use { it.write("pan=4111111111111111".toByteArray()) }; responseCode
    }

    @Test
    fun theAccountShowsItsBalanceItsDebtAndTheDefaultCard() {
        backend.startSignedIn(phone)
        // There are two cards and only the second is the default, which gives the expected
        // checkbox states false then true below.
        backend.state.cards[phone] = mutableListOf(BackendState.Card("61", "**** 0061", false), BackendState.Card("62", "**** 0062", true))
        backend.state.balances[phone] = 120.0
        // A completed order of 80.0 for this phone, not marked paid, is what makes the debt line
        // read "Debt: 80.00 USD".
        backend.state.orders[91] = BackendState.Order(91, phone, emptyList(), "economy", 80.0, BackendState.COMPLETED, 0.0, 0.0, null)
        val screen = openAccount()
        val cards = screen.findViewById<RecyclerView>(R.id.cardsList)
        // Waiting for the holder at position 1 means both cards have been bound.
        settle { cards.findViewHolderForAdapterPosition(1) != null }

        assertEquals("120.00 USD", screen.findViewById<TextView>(R.id.balanceText).text.toString())
        assertEquals("Debt: 80.00 USD", screen.findViewById<TextView>(R.id.debtText).text.toString())
        // Each card row's checkbox is read in adapter order and compared with the default flags
        // seeded above.
        assertEquals(listOf(false, true), (0..1).map {
            cards.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<CheckBox>(ResourceIds.resId2131362103).isChecked
        })
    }

    @Test
    fun backOnTheTopUpPageReturnsToTheAccount() {
        backend.startSignedIn(phone)
        val screen = openTopUp()

        // Back here must only leave the top-up page: the activity keeps running, and the toolbar
        // names the account again.
        screen.onBackPressedDispatcher.onBackPressed()
        settle { screen.findViewById<View>(R.id.replenishLink) != null }
        assertEquals(false, screen.isFinishing)
        assertEquals("Account 1", screen.supportActionBar?.title)
    }

    @Test
    fun theMenusRowShowsTheAccountsCardsAndATopUpGoesToTheBanksPage() {
        backend.startSignedIn(phone)
        // With one card, the list has two items: the card and the add-card row.
        backend.state.cards[phone] = mutableListOf(BackendState.Card("61", "**** 0061", true))
        val screen = openAccount()
        // The account's page lists the rider's card, then the row to add one (the login allows binding).
        settle { screen.findViewById<RecyclerView>(R.id.cardsList)?.findViewHolderForAdapterPosition(0) != null }
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.cardsList).adapter!!.itemCount)
        // The toolbar names the account (the window's own title stays the app's name).
        assertEquals("Account 1", screen.supportActionBar?.title)

        // The top-up link opens the top-up page with the backend's hint.
        screen.findViewById<View>(R.id.replenishLink).performClick()
        settle { screen.findViewById<TextInputLayout>(R.id.inputLayout)?.hint == "Top up by card" }
        assertEquals(true, screen.supportFragmentManager.findFragmentByTag("fragmentReplenishment") is ReplenishFragment)

        screen.findViewById<CurrencyEditText>(R.id.sectionCard).setText("300")
        // Section 0 of the button submits the 300 typed into the card field.
        screen.findViewById<TextAccentButton>(R.id.accentButton).performSectionClick(0)
        settle { backend.state.pendingTopUps.isNotEmpty() }
        // The backend records the pending top-up as phone to sum, so 300 typed gives phone to
        // 300.0.
        assertEquals(listOf(phone to 300.0), backend.state.pendingTopUps.values.toList())
        // The bank's page opens inside the app.
        settle { shadowOf(screen).peekNextStartedActivity()?.component?.className == WebViewActivity::class.java.name }
        // Reading nextStartedActivity also takes it off the queue of started activities.
        assertEquals(WebViewActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun aTopUpPaidOnTheBanksPageShowsInTheBalanceBackOnTheAccount() {
        backend.startSignedIn(phone)
        val screen = openTopUp()
        screen.findViewById<CurrencyEditText>(R.id.sectionCard).setText("250")
        screen.findViewById<TextAccentButton>(R.id.accentButton).performSectionClick(0)
        settle { shadowOf(screen).peekNextStartedActivity() != null }
        // The paid sum of 250 is what the balance line must show once the account is back on top.
        sendBanksPage(shadowOf(screen).nextStartedActivity)

        screen.onBackPressedDispatcher.onBackPressed()
        settle { screen.findViewById<TextView>(R.id.balanceText)?.text?.toString() == "250.00 USD" }
        assertEquals("250.00 USD", screen.findViewById<TextView>(R.id.balanceText).text.toString())
    }

    @Test
    fun aDebtPaidWhileTheAccountWasCoveredIsGoneOnReturn() {
        backend.startSignedIn(phone)
        val ride = BackendState.Order(91, phone, emptyList(), "economy", 80.0, BackendState.COMPLETED, 0.0, 0.0, null)
        backend.state.orders[91] = ride
        val screen = openAccount()
        settle { screen.findViewById<TextView>(R.id.debtText)?.text?.toString() == "Debt: 80.00 USD" }
        // The condition never holds, so this only lets time pass up to the 2_000 limit.
        settle(2_000) { false } // the page's own fetch at its start lands before the ride is paid

        // The debt list covers the account, and the ride is paid there (DebtDetailsActivityTest).
        controller!!.pause().stop()
        // The same Order object sits in the backend's map, so marking it paid changes what the
        // backend reports.
        ride.paid = true
        // Restart and resume bring the screen back to the front. The debt panel must then be GONE,
        // since the only debt is now paid.
        controller!!.restart().resume()
        settle { screen.findViewById<View>(R.id.debtPanel).visibility == View.GONE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.debtPanel).visibility)
    }

    @Test
    fun aCardBoundOnTheBanksPageStaysListedBackFromTheTopUpPage() {
        backend.startSignedIn(phone)
        val screen = openAccount()
        val cards = screen.findViewById<RecyclerView>(R.id.cardsList)
        // With no cards, position 0 is the add-card row.
        settle { cards.findViewHolderForAdapterPosition(0) != null }
        // "Add a card": the bank's page, sent, closes back onto the account, which lists the card.
        cards.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle { shadowOf(screen).peekNextStartedActivity() != null }
        val page = shadowOf(screen).nextStartedActivity
        sendBanksPage(page)
        // The bank's page returns RESULT_CANCELED with no data. The list must still grow to two,
        // so the card must show whatever the result code.
        shadowOf(screen).receiveResult(page, Activity.RESULT_CANCELED, null)
        settle { cards.adapter?.itemCount == 2 }

        // Going to the top-up page and back must keep the bound card, still two items.
        screen.findViewById<View>(R.id.replenishLink).performClick()
        settle { screen.findViewById<TextInputLayout>(R.id.inputLayout)?.hint == "Top up by card" }
        screen.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.cardsList).adapter?.itemCount)
    }

    @Test
    fun aSumTheBankRefusesShowsItsTextAndOpensNoPage() {
        backend.startSignedIn(phone)
        val screen = openTopUp()

        // A sum of 0 is one the bank refuses.
        screen.findViewById<CurrencyEditText>(R.id.sectionCard).setText("0")
        screen.findViewById<TextAccentButton>(R.id.accentButton).performSectionClick(0)
        val shown = arrayListOf<View>()
        // The list is cleared on each poll, so matches from earlier attempts don't pile up.
        settle { shown.apply { clear(); screen.window.decorView.findViewsWithText(this, "Enter the sum", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        assertEquals(1, shown.size)
        // No activity was started, so no bank's page opened for the refused sum.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }
}
