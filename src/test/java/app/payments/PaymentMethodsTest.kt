/*
 * Signs a rider in on StandInBackend by hand. It then reaches into the generated app component by
 * reflection for the auth storage provider and the payment-methods use case. With one card placed
 * in the backend, the fetched methods are checked in order, along with that card's binding and
 * mask.
 */
package app.payments

import app.account.AuthSession
import app.auth2.AuthStorage
import app.linkitems.Result
import app.payment.usecase.FetchPaymentMethodsUseCase
import backend.BackendState
import backend.StandInBackend
import com.priravik.priravik.PriravikApplication
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import model.PaymentMethod
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppStart

/** The rider's payment methods, fetched through the use case the app component builds. */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodsTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aSignedInRidersPaymentMethodsComeFromTheBackend() = runBlocking {
        val phone = "79990002211"
        AppStart(backend.baseUrl).start()
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        val component = PriravikApplication.getAppComponent()
        // authStorageProvider is a private field holding a Provider; the session set through it
        // carries the authKey of the confirmed code.
        @Suppress("UNCHECKED_CAST")
        (component.javaClass.getDeclaredField("authStorageProvider").apply { isAccessible = true }.get(component) as Provider<AuthStorage>)
            .get().setUser(AuthSession(phone, 1, pending.authKey, "", null, "", true, false))
        // The card goes into the backend after sign-in and before the fetch, so the fetch sees it.
        backend.state.cards[phone] = mutableListOf(BackendState.Card("7", "**** 0001", true))
        // fetchPaymentMethodsUseCase is a private method of the component that builds the use
        // case; the cast fails if it returns anything else.
        val fetch = component.javaClass.getDeclaredMethod("fetchPaymentMethodsUseCase").apply { isAccessible = true }
            .invoke(component) as FetchPaymentMethodsUseCase

        val result = fetch.fetchPaymentMethods(null, null, null)

        val methods = (result as Result.Success<List<PaymentMethod>>).data
        // Cash and Account come before Card, and the third method holds the bank cards.
        assertEquals(listOf("Cash", "Account", "Card"), methods.map { it.type })
        // The backend's string binding 7 arrives as the Long 7.
        assertEquals(listOf(7L to "**** 0001"), methods[2].bankCards.map { it.bindingId to it.maskedPan })
    }
}
