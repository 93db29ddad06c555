/*
 * Drives MainWebSocketManager against the StandInBackend's socket. It uses the real socket stack
 * from TestSockets, an in-memory Room database for menu state and event guids, and the real login
 * flow. connect() stores a signed-in user and one menu click, registers to get the socket server
 * and token, starts and connects the manager, then waits until the backend's menu_state reaches
 * the menu repository. Backend state (acknowledged guids, menu clicks, received frames) is polled,
 * because the socket's messages are handled on other threads. A fake SipClient counts connect
 * calls, which the tests use to see each socket connection.
 */
package websocket

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.account.AuthSession
import app.auth3.AuthPreferences
import app.brinerex.TicketEventUseCase
import app.database.datasource.MenuLocalDataSourceImpl
import app.database.datasource.WebSocketEventLocalDataSource
import app.di.providers.DatabaseDaos
import app.ixvovia.IxvoViaLocalRepositoryImpl
import app.menu.GetAllMenuItemsClicksUseCase
import app.menu.MenuStateUpdater
import app.menu.repository.MenuStateRepositoryImpl
import app.menu3.MenuItemStateDto
import app.menu3.MenuStateDto
import app.notifier.event.EventConsumer
import app.notifier.event.EventDispatcher
import app.push2.SendPushMessageUseCase
import app.settings2.ListParameters
import app.user.GetUserUseCase
import app.websocket.WebSocketMessage
import auction.DismissAuctionOffer
import auction.SaveAuctionOfferUseCase
import auction.impl.AuctionRepositoryImpl
import auth.guid.GuidRepositoryImpl
import auth.login.GetLoginUseCase
import auth.login.IsAuthorizedUseCase
import backend.BackendState
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import app.login4.successData
import auth3.LoginRepositoryImpl
import buildconfig.BuildConfiguration
import device.DeviceManager
import com.google.gson.Gson
import com.priravik.core.database.room.AppDatabase
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import location.LocationCenterImpl
import location.LocationCenterOptions
import location.LocationCenterStarter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import settings.PingPongSettingsRepository
import account.StorageFactory
import voip.SipClient
import websocket2.TestSockets

/** The main socket: the manager connects to the stand-in backend and the backend's messages reach the app's handlers. */
@RunWith(RobolectricTestRunner::class)
class MainWebSocketManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val phone = "79005550101"
    private val backend = StandInBackend().start()
    /**
     * Confirms a login on the backend; the returned authKey is the token used for the user and the
     * registration.
     */
    private val token = TestSockets.login(backend, phone)
    /**
     * A fresh in-memory database per test instance, closed in tearDown.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()
    /**
     * This one store is given to the manager and to both factories below, so they all work on the
     * same sockets.
     */
    private val store = TestSockets.store()
    private val menu = MenuStateRepositoryImpl(Dispatchers.IO, Lazy { MenuLocalDataSourceImpl(DatabaseDaos.cityDao(db)) })
    private val auth = AuthPreferences(Lazy { StorageFactory.accountStorage(context) }, Lazy { StorageFactory.longTermAccountStorage(context) })
    private val users = GetUserUseCase(Lazy { auth })
    private val session = LoginRepositoryImpl(context, Lazy { BuildConfiguration() }, Lazy { DeviceManager(context) },
        Lazy { appTransport() }, Lazy { backend.hosts() })
    private val login = GetLoginUseCase(Lazy { session })
    /**
     * Both Lazy values throw IllegalStateException if they are ever read; these tests make no
     * auction call.
     */
    private val offers = AuctionRepositoryImpl(Lazy { error("no offer call here") }, Lazy { error("no offer call here") })
    /**
     * EventConsumer and EventDispatcher share this guid store. The repeated-guid test expects a
     * second delivery of the same guid to be acknowledged but not applied again.
     */
    private val guids = GuidRepositoryImpl(WebSocketEventLocalDataSource(DatabaseDaos.expiringEventDao(db)))
    /**
     * Atomic, because connect runs on coroutine threads while the test thread reads the count.
     */
    private val sipConnects = java.util.concurrent.atomic.AtomicInteger()
    private val sip = object : SipClient {
        override fun register(login: String, password: String, registrar: String, stun: String) = Unit
        override suspend fun connect() { sipConnects.incrementAndGet() }
        override suspend fun sendMessage(message: WebSocketMessage) = Unit
        override suspend fun sendMessageAsync(message: WebSocketMessage, onSuccess: (Int) -> Unit) = Unit
        override suspend fun sendMessageWithStatus(message: WebSocketMessage, onSuccess: (Int) -> Unit) = Unit
        override suspend fun sendMessageWithAck(message: WebSocketMessage, onSuccess: (Int) -> Unit) = Unit
        override fun disconnect() = Unit
    }
    /**
     * Ignores every connection callback; the tests observe the backend's state instead.
     */
    private val silent = object : ConnectionListener {
        override fun onConnected() = Unit
        override fun onMessage(message: WebSocketMessage) = Unit
        override fun onDisconnected() = Unit
        override fun onFailure(t: Throwable) = Unit
        override fun onError(message: String, t: Throwable) = Unit
        override fun onClosed(code: Int, reason: String) = Unit
        override fun onWarning(message: String, t: Throwable) = Unit
    }
    private val manager = MainWebSocketManager(
        silent, store, AuthorizationChecker(IsAuthorizedUseCase(Lazy { login }, Lazy { users })), sip, login,
        SaveAuctionOfferUseCase(Lazy { offers }), DismissAuctionOffer(Lazy { offers }),
        SendPushMessageUseCase(Lazy { error("no dialog here") }), MenuStateUpdater(Lazy { menu }),
        GetAllMenuItemsClicksUseCase(Lazy { users }, Lazy { menu }), EventConsumer(Lazy { guids }), EventDispatcher(Lazy { guids }),
        TicketEventUseCase(Lazy { IxvoViaLocalRepositoryImpl() }),
        object : KeepAliveManager.KeepAliveManagerFactory {
            // The keep-alive gets no parameter source, so it has no server interval.
            // KeepAliveManagerTest shows that no ping goes out in that case.
            override fun create(webSocketId: String) = KeepAliveManager(webSocketId, store, PingPongSettingsRepository(ListParameters { emptySet() }))
        },
        object : LocationManager2.LocationManagerFactory {
            // The location centre's Lazy throws if it is read, so any location lookup through it
            // would fail.
            override fun create(webSocketId: String, lifecycleScope: CoroutineScope) = LocationManager2(
                webSocketId, lifecycleScope, context, store,
                LocationCenterImpl(context, lifecycleScope, Lazy { error("no location here") }, LocationCenterOptions()),
                LocationCenterStarter(lifecycleScope))
        },
    )

    private fun connect() = runBlocking {
        // The city's id and datacenter guid match the backend's Northport (id 1, "dc-north").
        val city = AuthSession.UserLocation(datacenterGuid = "dc-north", id = 1, placeId = 1, name = "Northport")
        // The user is stored before the manager starts. Its authorization check and click lookup
        // read the user through the same auth preferences.
        auth.setUser(AuthSession(phone, 1L, token, "", city, "", false, false))
        // One NONCASH click at 1_700_000_000; the first test expects the backend to hold exactly
        // this click.
        menu.trackMenuClick("NONCASH", 1_700_000_000L, 1)
        // The registration gives observeLogin a success whose socketToolkit names the socket
        // server and its token.
        session.submitRegistration(phone, token, 1, "", emptyList(), null)
        val sockets = login.observeLogin().first().successData!!.socketToolkit
        manager.start()
        manager.connect(sockets.server, sockets.token, phone)
        // The first non-null menu state is connect()'s result; the withTimeout throws if none
        // comes within 10 s.
        withTimeout(10_000) { menu.getMenuStateFlow().filterNotNull().first() }
    }

    /**
     * Polls every 50 ms until the backend holds at least `count` acknowledged guids for the phone,
     * then returns all of them. It fails by timeout otherwise.
     */
    private fun acknowledged(count: Int, withinMs: Long = 10_000) = runBlocking {
        withTimeout(withinMs) { while (backend.state.acknowledged[phone].orEmpty().size < count) delay(50) }
        backend.state.acknowledged[phone].orEmpty()
    }

    private fun waitFor(done: () -> Boolean) = runBlocking { withTimeout(10_000) { while (!done()) delay(50) } }

    @After
    fun tearDown() = runBlocking {
        manager.stop()
        delay(200)
        backend.stop()
        db.close()
    }

    @Test
    fun connectsSendsTheMenuClicksAndTakesTheMenuStateTheBackendAnswers() {
        // One bound card makes NONCASH count 1. No booked seats make SHAREDINTERCITY 0, so
        // countAll is 1, as asserted below.
        backend.state.cards[phone] = mutableListOf(BackendState.Card("b1", "**** 0001", true))
        val state = connect()
        assertEquals(MenuStateDto(1, listOf(MenuItemStateDto("NONCASH", 1), MenuItemStateDto("SHAREDINTERCITY", 0))), state)
        assertEquals(mapOf("NONCASH" to 1_700_000_000L), backend.state.menuClicks[phone]?.toMap())
        assertEquals(1, acknowledged(1).size)
        // The SIP client is connected once per socket connection.
        waitFor { sipConnects.get() == 1 }

        // the server's ping is answered with its own data
        backend.sockets.send(phone, mapOf("type" to "ping", "data" to "n-1"))
        // The reply must carry the ping's "n-1" and the event "set".
        waitFor { backend.sockets.received.any { "\"n-1\"" in it && "\"set\"" in it } }

        // a dropped socket is opened again, and the menu clicks go out again on it
        backend.sockets.drop(phone)
        // The longer window leaves time to reconnect. A second acknowledgement, and a second SIP
        // connect, show that the socket opened again.
        assertEquals(2, acknowledged(2, withinMs = 15_000).size)
        waitFor { sipConnects.get() == 2 }
    }

    @Test
    fun aRepeatedGuidIsAcknowledgedAgainButHandledOnce() {
        connect()
        // "data" is itself a JSON string, the form the frame codec keeps it in.
        fun push(count: Int) = backend.sockets.send(phone, mapOf("type" to "menu_state", "event" to "set", "guid" to "g-7",
            "data" to Gson().toJson(mapOf("countAll" to count, "itemsStates" to emptyList<Any>()))))
        push(3)
        // The connection's own acknowledgement is the first, so two means the first push has been
        // handled.
        acknowledged(2)
        push(9)
        // The same guid pushed again is acknowledged again.
        assertTrue(acknowledged(3).takeLast(2).all { it == "g-7" })
        runBlocking { delay(500) }
        // The 500 ms gives the second push time to land; countAll staying 3, not 9, shows it was
        // not applied.
        assertEquals(3, menu.getMenuStateFlow().value?.countAll)
    }
}
