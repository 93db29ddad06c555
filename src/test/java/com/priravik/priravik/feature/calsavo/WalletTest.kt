package com.priravik.priravik.feature.calsavo

import account.StorageFactory
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.account.AuthSession
import app.account2.AccountStorage
import app.api2.PriravikApi
import app.auth3.AuthPreferences
import app.linkitems.Result
import backend.StandInBackend
import backend.made
import backend.provided
import calsavo.CreateCalsavoAccountUseCase
import calsavo.usecase.SaveCalsavoAccountUseCase
import com.priravik.priravik.feature.main.MainActivityV2Test
import dagger.Lazy
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppStart

/** The wallet: its confirm code, opening it, and its top-up methods, through what the app component makes. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val backend = StandInBackend().start()
    /**
     * The expected wallet id W90009911 is "W" followed by this phone's last eight digits.
     */
    private val phone = "+99990009911"

    private val mainScreens = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>>()

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        mainScreens.forEach { it.pause().stop().destroy() }
        backend.stop()
    }

    @Test
    fun aWalletOpensAfterItsCodeAndListsItsTopUpMethods() {
        AppStart(backend.baseUrl).start()
        // The login code is issued and confirmed on the backend's state itself, skipping the login
        // screens.
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        // The stored session carries the confirmed code's authKey; the other AuthSession arguments
        // are fixed values.
        AuthPreferences(Lazy { StorageFactory.accountStorage(context) }, Lazy { StorageFactory.longTermAccountStorage(context) })
            .setUser(AuthSession(phone, 1, pending.authKey, "", null, "", true, false))
        val api = provided<PriravikApi>("priravikApiProvider")
        val create = made<CreateCalsavoAccountUseCase>("createCalsavoAccountUseCase")

        val account = runBlocking {
            // Not before the code the backend sent is confirmed.
            assertTrue(create("Ann", "Lee") is Result.Failure)
            assertEquals(true, api.calsavoRequestConfirmCode()?.success)
            // A wrong code ("x") is refused first, then the code stored under "calsavo:" plus the
            // phone is accepted.
            assertEquals(false, api.calsavoCheckConfirmCode("x")?.success)
            assertEquals(true, api.calsavoCheckConfirmCode(backend.state.codes.getValue("calsavo:$phone").code)?.success)
            (create("Ann", "Lee") as Result.Success).data.also {
                // Saving puts the account into the walletAccountProvider storage, which is read
                // back below.
                SaveCalsavoAccountUseCase(Lazy { provided<AccountStorage>("walletAccountProvider") }).save(it)
            }
        }
        assertEquals("W90009911", account.id)
        assertEquals("W90009911", provided<AccountStorage>("walletAccountProvider").account.value?.id)

        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreens += it }.setup().get()
        // Both top-up view models come from the same screen's ViewModelStore.
        val topUp = ViewModelProvider(screen)[CalsavoWalletTopUpViewModel::class.java]
        topUp.init()
        val methods = runBlocking {
            // Each round idles the main looper so posted updates land, then pauses 20 ms.
            // withTimeout throws after 10 s if types is still null.
            withTimeout(10_000) { while (topUp.types.value == null) { shadowOf(Looper.getMainLooper()).idle(); delay(20) }; topUp.types.value!! }
        }
        // The methods are compared in order, by their raw codes.
        assertEquals(listOf("atm", "mobilebanking"), methods.map { it.rawCode })
        // The method screen reads the same methods as stored by the list.
        val atm = runBlocking { ViewModelProvider(screen)[CalsavoWalletTopUpMethodViewModel::class.java].getCalsavoTopUpMethod("atm") }
        // The "atm" method has exactly one type, and the wallet id appears in its second
        // instruction line.
        assertEquals(listOf("Choose Transfer", "Enter the wallet id W90009911"), atm!!.types.single().instruction)
    }
}
