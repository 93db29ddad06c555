/*
 * Signs a rider in on the backend, puts an order with an assigned driver in place, and has the
 * driver write. The test then builds NewChatViewModel through the component's ChatScreenFactory,
 * passing the order id as TRIP_ID_ARG. After onStart, the driver's message should appear as
 * incoming and be marked read on the backend. Sending a message through reduce events should
 * append it as outgoing and store it as the rider's own. Every wait goes through settle, because
 * loading, marking messages read and sending all finish off the test thread.
 */
package chat.driver

import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.trips2.AuthInteractor
import backend.BackendState
import backend.StandInBackend
import backend.made
import backend.provided
import backend.startSignedIn
import chatui.MessageContent
import chatui.MessageDirection
import com.priravik.priravik.feature.login.settle
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The driver chat screen's view model on the chat host the login names, as the app component builds it. */
@RunWith(RobolectricTestRunner::class)
class NewChatViewModelTest {
    private val backend = StandInBackend().start()
    private val store = ViewModelStore()
    /**
     * Only a handle for onStart and onStop; its registry is never moved through lifecycle states.
     */
    private val owner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this)
    }

    @After
    fun tearDown() {
        // Clearing the store clears the view model before the backend stops.
        store.clear()
        backend.stop()
    }

    /**
     * Maps each message to its direction and text. Any content other than TextContent throws a
     * ClassCastException here.
     */
    private fun shown(vm: NewChatViewModel) = vm.state.value.messages.map {
        it.direction to (it.content as MessageContent.TextContent).text
    }

    @Test
    fun theDriversMessageShowsIsReportedReadAndTheRidersAnswerReachesTheChat() {
        val phone = "79990007799"
        backend.startSignedIn(phone)
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        // The login job from auth() must finish before the chat host can be used.
        settle(20_000) { login.isCompleted }
        val order = BackendState.Order(backend.state.nextId(), phone, emptyList(), "economy", 120.0,
            BackendState.DRIVER_ASSIGNED, 55.75, 37.61, null).also { backend.state.orders[it.id] = it }
        backend.driverWrites(order.id, "I am at the entrance")
        val factory = made<ChatScreenFactory>("chatScreenFactory")
        // The provider calls create once for this store and class, and later lookups return the
        // same instance.
        val vm = ViewModelProvider(store, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = factory.createScreen(bundleOf("TRIP_ID_ARG" to order.id)) as T
        })[NewChatViewModel::class.java]

        vm.onStart(owner)
        settle { vm.state.value.messages.isNotEmpty() }
        assertEquals(listOf(MessageDirection.INCOMING to "I am at the entrance"), shown(vm))
        // The backend's unread count for the order falls to zero after the view model has loaded
        // the message.
        settle { backend.state.unread(order.id) == 0 }
        assertEquals(0, backend.state.unread(order.id))

        // EnterMessage sets the draft, and SendMessage sends it, so the order of these two calls
        // matters.
        vm.reduce(ChatEvent.EnterMessage("Coming down"))
        vm.reduce(ChatEvent.SendMessage)
        settle { shown(vm).size == 2 }
        vm.onStop(owner)

        assertEquals(MessageDirection.OUTGOING to "Coming down", shown(vm).last())
        // The driver's message is stored with mine false, and the rider's with mine true, in the
        // order they were written.
        assertEquals(listOf(false, true), backend.state.messages.getValue(order.id).map { it.mine })
    }
}
