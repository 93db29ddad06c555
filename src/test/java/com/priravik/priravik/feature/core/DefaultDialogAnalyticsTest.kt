/*
 * Builds a minimal Service subclass and takes it through create, a failing coroutine and destroy.
 * Its AuthPresenter is real, but its interactors are recording proxies that append "name.method"
 * to one shared calls list, so the order in which the presenter calls them can be asserted. The
 * login use case throws if it is read, so the test passes only if nothing in these steps reads it.
 */
package com.priravik.priravik.feature.core

import android.content.Intent
import android.os.IBinder
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.trips2.AuthInteractor
import app.trips2.NavigateData
import app.trips2.Navigator
import app.trips2.OrderInteractor
import auth.login.GetLoginUseCase
import auth.presenter.AuthPresenter
import java.lang.reflect.Proxy
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import session.TrackingSession

/**
 * The service base: its context takes the app's language from the component, it follows the
 * login while it runs, and a failure in its coroutines reaches its error hook instead of the
 * process.
 */
@RunWith(RobolectricTestRunner::class)
class DefaultDialogAnalyticsTest {
    /**
     * One list for every proxy in this test, so entries keep the order of the calls across
     * interactors.
     */
    private val calls = mutableListOf<String>()

    /**
     * A JDK dynamic proxy for interface T that records each call; methods returning primitive
     * boolean get true and all others get null. Null cannot stand for any other primitive return
     * type, so the methods the presenter calls must return boolean, void or an object.
     */
    private inline fun <reified T> recorder(name: String): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            calls += "$name.${method.name}"
            if (method.returnType == java.lang.Boolean.TYPE) true else null
        } as T

    class Service : DefaultDialogAnalytics() {
        /**
         * Holds each exception that reaches onUnhandledException, in arrival order.
         */
        val errors = mutableListOf<Exception?>()
        override fun onBind(intent: Intent?): IBinder? = null
        override fun onAuth() {}
        override fun onUnhandledException(throwable: Exception?) { errors += throwable }
    }

    @Test
    fun aRunningServiceFollowsTheLoginAndItsCoroutineFailuresReachItsErrorHook() {
        // buildService only constructs the service, so the presenter can be set before create
        // runs.
        val controller = Robolectric.buildService(Service::class.java)
        val service = controller.get()
        service.authPresenter = AuthPresenter(
            ApplicationProvider.getApplicationContext(), recorder<AuthInteractor>("auth"),
            recorder<TrackingSession>("tracking"), recorder<OrderInteractor>("order"),
            object : Navigator {
                override fun navigateTo(screen: String, navigateData: NavigateData?) {}
                override fun navigateBack(screen: String) {}
                override fun replaceScreen(screen: String, navigateData: NavigateData?) {}
                override fun getPendingData(screen: String): NavigateData? = null
            },
            GetLoginUseCase { error("no login read here") },
        )
        controller.create()
        // create makes exactly one call on the collaborators: the auth subscription.
        assertEquals(listOf("auth.subscribe"), calls)

        val failure = IllegalStateException("lost")
        // The service is itself a coroutine scope; the thrown exception must reach its error hook,
        // not the process.
        service.launch { throw failure }
        // Idling the main looper lets the launched coroutine run and fail.
        shadowOf(Looper.getMainLooper()).idle()
        // The very same exception object arrives, once.
        assertEquals(listOf<Exception?>(failure), service.errors)

        controller.destroy()
        // destroy ends with the auth subscription removed.
        assertTrue(calls.last() == "auth.unsubscribe")
    }
}
