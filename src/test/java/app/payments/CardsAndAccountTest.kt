/*
 * Exercises the payment use cases and the payment history view model as the app component makes
 * them, against StandInBackend. signIn stores an auth session for a code the backend issued and
 * confirmed. The card tests bind cards by posting a number to the form URL each binding returns.
 * They then read cards back through FetchPaymentMethodsUseCase and check the default in the
 * backend's own card list. The top-up test opens the main screen so the history view model has an
 * owner.
 */
package app.payments

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.account.AuthSession
import app.auth2.AuthStorage
import app.bankcard2.PaymentMethodUi
import app.linkitems.Result
import app.payment.usecase.AcquiringAddPayUseCase
import app.payment.usecase.AlfaCreateBindingUseCase
import app.payment.usecase.DeleteBankCardUseCase
import app.payment.usecase.FetchPaymentMethodsUseCase
import app.payment.usecase.PaymentMethodResolver
import app.payment.usecase.SaveSelectedPaymentMethodUseCase
import app.payment.usecase.SetDefaultBankCardUseCase
import backend.BackendState
import backend.StandInBackend
import backend.made
import backend.provided
import com.priravik.priravik.feature.main.MainActivityV2Test
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import model.PaymentMethod
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import paymenthistory.PaymentHistoryViewModel
import start.AppStart

/** The rider's cards and account through the use cases and view models the app component makes, on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class CardsAndAccountTest {
    private val backend = StandInBackend().start()
    private val phone = "79990003311"

    /**
     * Set only by the top-up test; in the others it stays null, and tearDown's safe calls skip it.
     */
    private var mainScreen: org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>? = null

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        mainScreen?.pause()?.stop()?.destroy()
        backend.stop()
    }

    /**
     * AppStart runs first; the session then carries the authKey of the code the backend issued and
     * confirmed for this phone.
     */
    private fun signIn() {
        AppStart(backend.baseUrl).start()
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        provided<AuthStorage>("authStorageProvider").setUser(AuthSession(phone, 1, pending.authKey, "", null, "", true, false))
    }

    /** Sends the bank's card page the binding opened, as the rider does in its web view. */
    private fun sendCardPage(formUrl: String, pan: String): Int =
        (URL(formUrl).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write("pan=$pan".toByteArray()) }
            responseCode
        }

    /**
     * The Success cast fails the test on any other result, and single needs exactly one method
     * with id 2. Its cards become bindingId-to-masked-pan pairs.
     */
    private suspend fun cards(): List<Pair<Long?, String>> {
        val methods = (made<FetchPaymentMethodsUseCase>("fetchPaymentMethodsUseCase")
            .fetchPaymentMethods(null, null, null) as Result.Success<List<PaymentMethod>>).data
        return methods.single { it.id == 2 }.bankCards.map { it.bindingId to it.maskedPan }
    }

    /** The card the backend takes as the default (the app reads no default flag). */
    private fun defaultCard() = backend.state.cards[phone].orEmpty().single { it.isDefault }.bindingId.toLong()

    @Test
    fun aCardIsBoundOnTheBanksPageMadeDefaultAndDeleted() = runBlocking {
        signIn()
        val bind = made<AlfaCreateBindingUseCase>("alfaCreateBindingUseCase")

        val first = (bind() as Result.Success).data
        assertTrue(first.inside)
        // Starting a binding adds no card; the list stays empty until the bank page is sent.
        assertEquals(emptyList<Any>(), cards())
        assertEquals(200, sendCardPage(first.formUrl, "4111111111111111"))
        // A second binding sent the two-digit pan 12 is refused and adds no card, as the two-card
        // list below shows.
        assertEquals(400, sendCardPage((bind() as Result.Success).data.formUrl, "12"))
        val second = (bind() as Result.Success).data
        sendCardPage(second.formUrl, "5500000000000004")
        // The ids come from the backend, so they are read from the list; the first bound card is
        // listed first.
        val (firstId, secondId) = cards().map { it.first!! }
        assertEquals(listOf(firstId to "**** 1111", secondId to "**** 0004"), cards())
        // The first card bound is the backend's default.
        assertEquals(firstId, defaultCard())

        val setDefault = made<SetDefaultBankCardUseCase>("setDefaultBankCardUseCase")
        // The 2 is the same method id that cards() reads the cards from.
        assertTrue(setDefault.setDefaultBankCard(2, secondId) is Result.Success)
        assertEquals(secondId, defaultCard())

        val delete = made<DeleteBankCardUseCase>("deleteBankCardUseCase")
        // Deleting the card that is no longer the default leaves only the second.
        assertTrue(delete.deleteBankCard(2, firstId) is Result.Success)
        assertEquals(listOf(secondId to "**** 0004"), cards())
    }

    @Test
    fun aPickedPaymentMethodIsTheOneResolvedUntilAnotherIsPicked() = runBlocking {
        signIn()
        // One default card with binding 31; the fetch below runs before the resolver is asked, and
        // its result is not used.
        backend.state.cards[phone] = mutableListOf(BackendState.Card("31", "**** 0031", true))
        made<FetchPaymentMethodsUseCase>("fetchPaymentMethodsUseCase").fetchPaymentMethods(null, null, null)
        val resolver = made<PaymentMethodResolver>("paymentMethodResolver")
        val save = made<SaveSelectedPaymentMethodUseCase>("saveSelectedPaymentMethodUseCase")

        // Nothing picked: cash.
        assertEquals("Cash", (resolver.getPaymentMethod(null, null) as Result.Success).data.type)
        // Picks method id 2 as Card; the resolver's answer without order arguments then follows
        // it.
        save.save(2, "Card")
        assertEquals("Card", (resolver.getPaymentMethod(null, null) as Result.Success).data.type)
        // An order's own method comes before the picked one.
        assertEquals("Cash", (resolver.getPaymentMethod(0, "Cash") as Result.Success).data.type)
    }

    @Test
    fun aTopUpFromACardShowsInTheAccountsHistory() {
        signIn()
        backend.state.cards[phone] = mutableListOf(BackendState.Card("41", "**** 0041", true))
        // Tops up 250 from card 41; the form URL is not sent, yet the movement still shows in the
        // history below.
        val topUp = runBlocking { made<AcquiringAddPayUseCase>("acquiringAddPayUseCase")("250", "41") }
        assertTrue((topUp as Result.Success).data.formUrl.isNotEmpty())

        // The controller is stored before setup, so tearDown can close the screen even when setup
        // or a later step throws.
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreen = it }.setup().get()
        val history = ViewModelProvider(screen)[PaymentHistoryViewModel::class.java]
        // The history is opened for the Account method, id 1, passed as a parcelable under
        // payment_method.
        history.init(Bundle().apply { putParcelable("payment_method", PaymentMethodUi(id = 1, type = "Account")) })
        // Drains the main looper every 20 ms until movements has a value; after 10 seconds
        // withTimeout fails the test.
        val movements = runBlocking {
            withTimeout(10_000) {
                while (history.movements.value == null) { shadowOf(Looper.getMainLooper()).idle(); delay(20) }
                history.movements.value!!
            }
        }
        // The 250 shows with two decimals and USD, is described as Top-up, and is not spending.
        assertEquals(listOf(Triple("250.00 USD", "Top-up", false)), movements.map { Triple(it.sum, it.description, it.spending) })
    }
}
