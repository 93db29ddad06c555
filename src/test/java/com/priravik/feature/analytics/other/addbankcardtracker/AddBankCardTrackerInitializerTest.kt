/*
 * Signs a rider in and fetches the rider's payment methods with one card already bound. The test
 * then waits until something collects the repository's private paymentMethods flow, which is the
 * tracker the app's start-up begins. Fetching the same list again, then adding a second card and
 * fetching, must store exactly one sPayAdd event.
 */
package com.priravik.feature.analytics.other.addbankcardtracker

import android.content.Context
import analytics.storedEvents
import analytics.waitForStoredEvent
import androidx.test.core.app.ApplicationProvider
import app.payment.usecase.FetchPaymentMethodsUseCase
import app.trips2.AuthInteractor
import backend.BackendState
import backend.StandInBackend
import backend.made
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.feature.login.settle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A card the rider binds is reported once, when the fetched payment methods show it (the tracker starts with the app). */
@RunWith(RobolectricTestRunner::class)
class AddBankCardTrackerInitializerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aNewlyBoundCardIsReportedOnce() {
        val phone = "79990007733"
        backend.startSignedIn(phone)
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        settle(20_000) { login.isCompleted }
        val fetch = made<FetchPaymentMethodsUseCase>("fetchPaymentMethodsUseCase")
        // The first card is in place before the tracker is seen collecting, and the final count of
        // one shows it yields no event.
        backend.state.cards[phone] = mutableListOf(BackendState.Card("7", "**** 0001", true))
        runBlocking { fetch.fetchPaymentMethods(null, null, null) }
        // The app's start-up (the manifest's initializers) has the tracker follow the repository's list.
        val methods = provided<Any>("paymentMethodsRepositoryProvider").let { repo ->
            repo.javaClass.getDeclaredField("paymentMethods").apply { isAccessible = true }.get(repo) as MutableStateFlow<*>
        }
        // Without this wait, the fetches below could run before the tracker collects and go
        // unseen.
        settle { methods.subscriptionCount.value > 0 }

        // The list is unchanged, so this fetch alone must not add an event.
        runBlocking { fetch.fetchPaymentMethods(null, null, null) }
        backend.state.cards.getValue(phone).add(BackendState.Card("8", "**** 0002", false))
        runBlocking { fetch.fetchPaymentMethods(null, null, null) }

        waitForStoredEvent(context, "sPayAdd")
        // Exactly one event: only the card with id 8 counts as new.
        assertEquals(1, storedEvents(context).count { it.name == "sPayAdd" })
    }
}
