/*
 * Runs the rider's chat with a trip's driver through the ChatUseCases instance the app builds,
 * against a StandInBackend where the phone is already signed in. Two driver messages and one rider
 * reply are expected back in sending order, each with its direction and its place in a run of
 * messages.
 */
package app.chat2

import app.linkitems.Result
import backend.BackendState
import backend.StandInBackend
import backend.made
import backend.startSignedIn
import chat.driver.ChatUseCases
import chat.model.ChatMessages
import chat.model.MessageSubType
import chat.model.MessageType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chat with a trip's driver on the main host, through the use cases the app component builds. */
@RunWith(RobolectricTestRunner::class)
class DriverChatTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theRiderAnswersTheDriverAndTheChatShowsBothSidesInGroups() = runBlocking {
        val phone = "79990007722"
        backend.startSignedIn(phone, city = null)
        val ride = BackendState.Order(backend.state.nextId(), phone, emptyList(), "economy", 120.0,
            BackendState.DRIVER_ASSIGNED, 55.75, 37.61, null).also { backend.state.orders[it.id] = it }
        backend.driverWrites(ride.id, "I am here")
        backend.driverWrites(ride.id, "Grey sedan")
        // The use cases are taken only after the session and the order exist.
        val chat = made<ChatUseCases>("chatUseCases")

        chat.sendChatMessageUseCase(ride.id, "Coming out")
        // The cast throws, failing the test, if the use case answers anything other than a
        // success.
        val messages = (chat.getChatMessagesUseCase(ride.id) as Result.Success<ChatMessages>).data

        assertEquals(listOf("I am here", "Grey sedan", "Coming out"), messages.map { it.text })
        assertEquals(listOf(MessageType.INCOMING, MessageType.INCOMING, MessageType.OUTGOING), messages.map { it.type })
        // The two consecutive incoming messages form one group, first then last; the lone outgoing
        // reply forms a group on its own.
        assertEquals(listOf(MessageSubType.FIRST, MessageSubType.LAST, MessageSubType.SINGLE), messages.map { it.subType })
    }
}
