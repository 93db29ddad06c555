package com.priravik.feature.push

import app.auth2.AuthStorage
import app.trips2.AuthInteractor
import app.user.SetUserUseCase
import backend.StandInBackend
import backend.provided
import com.priravik.priravik.feature.login.settle
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppStart
import users.User

/** After the rider's session opens, the app reports its push token to the backend (a moment later). */
@RunWith(RobolectricTestRunner::class)
class PushTokenReportTest {
    private val backend = StandInBackend().start().also { AppStart(it.baseUrl).start() }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theSessionsHelloIsFollowedByThePushTokenReportWithNoTokenWithoutPlayServices() {
        val phone = "99990007711"
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        runBlocking { SetUserUseCase { provided<AuthStorage>("authStorageProvider") }.setUser(User(phone, 0, pending.authKey, "", null, "", false, false)) }

        runBlocking { provided<AuthInteractor>("authInteractorProvider").auth() }
        settle(20_000) { backend.state.pushTokens.containsKey(phone) }

        // This host has no Play Services: the push SDK gives no token, and the report says so with none.
        assertEquals("", backend.state.pushTokens[phone])
    }
}
