/*
 * Wires the real PushService, repository, chat interceptor and PushHandler over one in-memory
 * database and one IO scope. Each case hands a data map to the service and polls for a side
 * effect. Progress is read from three places: event names recorded by both EventHandler lambdas,
 * calls on the recording trip store, and notifications in the shadow NotificationManager.
 * background sets the process importance before a delivery, and close cancels the shared scope
 * before closing the database.
 */
package app.push3

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.database.datasource.PushMessageLocalDataSourceImpl
import app.di.providers.DatabaseDaos
import app.googlepay.AuthStore
import app.linkitems.Result
import app.log.NullLogger
import app.push.PushDialogDismisser
import app.push.PushMessageValidator
import app.push2.ClearPushMessagesUseCase
import app.push2.DeletePushMessageByMessageIdUseCase
import app.push2.GetPushMessageByUuidUseCase
import app.push2.GetPushMessageUseCase
import app.push2.GetPushTokenSourceUseCase
import app.push2.GetPushTokenUseCase
import app.push2.PushMessageFactory
import app.push2.PushMessageStatusUseCase
import app.push2.PushTokenSender
import app.push2.SendPushMessageUseCase
import app.pushmessage.impl.PushMessageRepositoryImpl
import app.pushtoken.google.PushTokenRemoteRepositoryImpl
import app.queue.UuidSelection
import app.session.TripTokenStore
import app.token.store.TokenStore
import app.user.GetUserUseCase
import auth.login.IsAuthorizedUseCase
import auth.login.UpdateLoginUseCase
import app.chat.ChatHistoryStore
import app.chat.ChatMessageStore
import app.chat.dto.ChatMessage
import app.chat.dto.ChatShortMessage
import app.strings.StringManagerImpl
import buildconfig.BuildConfiguration
import chat.driver.ChatNotificationInterceptor
import chat.usecase.CheckChatMessageExistsByIdUseCase
import com.priravik.core.database.room.AppDatabase
import com.priravik.feature.notification.ui.NotificationActionActivity
import com.priravik.feature.push.google.PushService
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import no.NotificationBuilder
import no.PushMessageHandler
import no.PushNotificationFilter
import notifications.SaveNotificationUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import push.Channel
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A push handed to the messaging service is stored, read back by the push handler, filtered and
 * shown. The handler is built as the component would build it; only the legacy trip/host store
 * (built by the start part's legacy module, not in yet) is a recording stand-in of the test.
 */
@RunWith(RobolectricTestRunner::class)
class PushHandlerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var db: AppDatabase
    private lateinit var repository: PushMessageRepositoryImpl
    /**
     * A SupervisorJob keeps one failed coroutine from cancelling the rest of the shared scope.
     * Dispatchers.IO runs the service and handler work off the test thread, which is why deliver
     * has to poll.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(job + Dispatchers.IO)
    /**
     * A copy-on-write list, because the IO coroutines add event names while the test thread reads
     * them.
     */
    private val events = CopyOnWriteArrayList<String>()
    /**
     * Records each call in order; status is what loadToken returns, null until a test sets it.
     */
    private val legacy = object : TripTokenStore {
        val calls = CopyOnWriteArrayList<String>()
        var status: String? = null
        override fun clear() { calls += "clear" }
        override fun storeNames(tokens: List<String>) { calls += "hosts:$tokens" }
        // Returns status and records the call as status, so a test can tell that the order push
        // was checked.
        override suspend fun loadToken(tripId: Long?): String? = status.also { calls += "status" }
        override suspend fun saveToken(token: String?) { calls += "token" }
    }
    private lateinit var service: PushService
    private val chatCache = ChatMessageStore()
    private val chatHistory = ChatHistoryStore()
    /**
     * A getter, so each read fetches the shadow of the current NotificationManager.
     */
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java))

    @Before
    fun build() {
        db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        repository = PushMessageRepositoryImpl(Lazy { PushMessageLocalDataSourceImpl(DatabaseDaos.pushMessageDao(db)) })
        val tokens = TokenStore()
        val sender = PushTokenSender { tokens }
        // The service's dependencies are assigned directly on the instance; it shares the test
        // scope, so close also cancels its work.
        service = Robolectric.buildService(PushService::class.java).get().apply {
            scope = this@PushHandlerTest.scope
            createPushMessageUseCase = PushMessageFactory { NullLogger() }
            savePushMessageUseCase = SendPushMessageUseCase { repository }
            savePushTokenUseCase = sender
            getPushTokenSourceUseCase = GetPushTokenSourceUseCase { PushTokenRemoteRepositoryImpl(context) }
        }
        // One UuidSelection is shared by the chat interceptor's delete and the handler's clear,
        // delete and dialog dismisser.
        val dialogs = UuidSelection()
        val language = language.LanguageHandlerImpl(context)
        val config = BuildConfiguration(0)
        // The interceptor looks for the push's chat message id in both the history and the cache
        // store; its string manager throws if remote strings are asked for.
        val chat = ChatNotificationInterceptor(
            context, config, StringManagerImpl({ language }, { error("no remote strings") }, context),
            CheckChatMessageExistsByIdUseCase({ chatHistory }, { chatCache }),
            SendPushMessageUseCase { repository },
            DeletePushMessageByMessageIdUseCase({ repository }, { dialogs }),
        )
        // The handler is not kept in a field; the tests see it only through what it does on the
        // shared scope after the service saves a push.
        PushHandler(
            context, scope, setOf(chat), EventHandler { events += it.name }, legacy, NullLogger(),
            object : AuthStore {
                override fun isAvailable(context: Context) = false
                override fun getStoredToken() = ""
            },
            ClearPushMessagesUseCase({ repository }, { dialogs }),
            DeletePushMessageByMessageIdUseCase({ repository }, { dialogs }),
            PushDialogDismisser { dialogs },
            GetPushTokenUseCase({ tokens }, { PushTokenRemoteRepositoryImpl(context) }, { sender }),
            GetPushMessageUseCase { repository },
            PushMessageValidator(),
            PushNotificationFilter(context),
            PushMessageHandler(context, { EventHandler { events += it.name } }, { coil.ImageLoader(context) },
                { NotificationBuilder(context, { config }, { language }) }, { language }),
            PushMessageStatusUseCase { error("no delivery report asked") },
            SaveNotificationUseCase(unused()),
            app.payment.usecase.FetchPaymentMethodsUseCase(unused(), unused()),
            GetUserUseCase(unused()),
            UpdateLoginUseCase(unused(), unused(), unused()),
            IsAuthorizedUseCase(unused(), unused()),
        )
    }

    /**
     * Gives dependencies that these pushes do not reach; calling get on any of them throws with a
     * message saying so.
     */
    private fun <T> unused(): Lazy<T> = Lazy { error("not reached by these pushes") }

    @After
    fun close() {
        // Cancelling the scope first stops the service and handler work before the database it
        // writes to is closed.
        scope.cancel()
        db.close()
    }

    /**
     * Makes the app's own process the only running one, marked foreground or cached; in these
     * tests that decides whether a push is filtered out.
     */
    private fun background(foreground: Boolean) {
        val process = ActivityManager.RunningAppProcessInfo().apply {
            processName = context.packageName
            pkgList = arrayOf(context.packageName)
            importance = if (foreground) ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            else ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }
        shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
    }

    /** Delivers one push and waits until [until] holds (at most 5 s). */
    private fun deliver(data: Map<String, String>, until: () -> Boolean) {
        service.deliver(data)
        // Polls every 20 ms for up to 5000 ms; if the condition never holds, the loop just ends
        // and the asserts that follow report the failure.
        val end = System.currentTimeMillis() + 5000
        while (!until() && System.currentTimeMillis() < end) Thread.sleep(20)
        // A further 100 ms lets work after the awaited effect finish, then idling the main looper
        // runs the tasks posted to it before the asserts.
        Thread.sleep(100)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun stored(uuidOf: String) = runBlocking {
        GetPushMessageByUuidUseCase { repository }(uuidOf)
    }

    @Test
    fun pushInTheBackgroundIsShownOnChannelOneWithItsButtonLeadingToTheActionScreen() {
        background(foreground = false)
        // The header is expected to become the title, v the action label, and u the extra carried
        // to the action screen.
        val params = """{"showtype":3,"header":"Promo","btns":[{"k":"ok","v":"Open","u":"https://example.test/p"}]}"""
        // Waits for the wNotification event, taken here as the sign that the push was shown.
        deliver(mapOf("messageid" to "m1", "messagetype" to "PROMO", "message" to "Ten percent off", "params" to params)) {
            "wNotification" in events
        }

        val shown = notifications.allNotifications.single()
        // Channel id 1 is the one expected for this PROMO push.
        assertEquals("1", shown.channelId)
        assertEquals("Promo", shown.extras.getCharSequence("android.title").toString())
        assertEquals("Ten percent off", shown.extras.getCharSequence("android.text").toString())
        val button = shown.actions.single()
        assertEquals("Open", button.title.toString())
        // savedIntent is the intent held by the button's PendingIntent, so its target and extras
        // can be checked.
        val tap = shadowOf(button.actionIntent).savedIntent
        assertEquals(NotificationActionActivity::class.java.name, tap.component!!.className)
        assertEquals("https://example.test/p", tap.getStringExtra("extraButtonUrl"))
    }

    @Test
    fun pushWhileTheAppIsInFrontIsFilteredAndNotShown() {
        background(foreground = true)
        // Waits for sNotification instead, the event recorded when a push is filtered out.
        deliver(mapOf("messageid" to "m2", "messagetype" to "PROMO", "message" to "Hello")) { "sNotification" in events }

        assertTrue("sNotification" in events)
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun commandsAreCarriedOutAndNeverShown() {
        background(foreground = false)
        // A stale order push (its order is no longer in an allowed status) is deleted, not shown.
        legacy.status = "done"
        // The trip store answers done, which is not in the allowed list of wait. The wait ends
        // once the status was asked and m3 can no longer be found.
        deliver(mapOf("orderid" to "7", "messageid" to "m3", "messagetype" to "PROMO", "message" to "Driver is near",
            "params" to """{"orderstatus":["wait"]}""")) {
            "status" in legacy.calls && runBlocking { repository.findById("m3") } == null
        }
        assertEquals(null, runBlocking { repository.findById("m3") })

        // ADD_HOST hands its hosts list to storeNames, which is recorded as hosts:[h1.test].
        deliver(mapOf("messageid" to "m4", "messagetype" to "ADD_HOST", "message" to "x",
            "params" to """{"hosts":["h1.test"]}""")) { "hosts:[h1.test]" in legacy.calls }
        // A CLI_ORD push leads to clear on the trip store; it is also the only push in this test
        // that gets shown.
        deliver(mapOf("orderid" to "7", "messageid" to "m5", "messagetype" to "CLI_ORD", "message" to "Car assigned")) {
            "clear" in legacy.calls
        }
        // DELETE_ALL removes stored pushes, which is seen when m5 can no longer be found.
        deliver(mapOf("messageid" to "m6", "messagetype" to "DELETE_ALL", "message" to "x")) {
            runBlocking { repository.findById("m5") } == null
        }

        // token calls are left out of the comparison; the other three must appear in delivery
        // order.
        assertEquals(listOf("status", "hosts:[h1.test]", "clear"), legacy.calls.filter { it != "token" })
        assertEquals(null, runBlocking { repository.findById("m5") })
        // Only the order push reached the screen: it is shown as any other push.
        assertEquals(listOf("Car assigned"),
            notifications.allNotifications.map { it.extras.getCharSequence("android.text").toString() })
    }

    @Test
    fun chatPushIsShownUnderTheChatHeaderOpeningThatChatUnlessTheChatHoldsItAlready() {
        background(foreground = false)
        // chatMessageId 11 is in neither chat store, so this push is shown.
        deliver(mapOf("orderid" to "7", "messageid" to "c1", "messagetype" to "CLI_CHAT", "message" to "I am here",
            "params" to """{"chatMessageId":11}""")) { "wNotification" in events }

        val shown = notifications.allNotifications.single()
        assertEquals("New message from the driver", shown.extras.getCharSequence("android.title").toString())
        // The tap opens the chat of order 7 through the app link, with notification=1 marking
        // where it came from.
        assertEquals("priravik://app?action=chat&id=7&notification=1",
            shadowOf(shown.contentIntent).savedIntent.data.toString())

        // The same chat message already in the chat's store: the push is dropped and deleted.
        runBlocking { chatCache.saveCachedMessages(7, listOf(ChatShortMessage(id = 12, orderId = 7))) }
        // stored records that c2 was seen saved at least once, so the wait ends only after the
        // push was saved and then deleted, not before it arrived.
        var stored = false
        deliver(mapOf("orderid" to "7", "messageid" to "c2", "messagetype" to "CLI_CHAT", "message" to "Again",
            "params" to """{"chatMessageId":12}""")) {
            val now = runBlocking { repository.findById("c2") } != null
            stored = stored || now
            stored && !now
        }
        assertEquals(null, runBlocking { repository.findById("c2") })
        // Still one notification, the one from the first chat push.
        assertEquals(1, notifications.allNotifications.size)

        // A message of the chat's full history is dropped the same way.
        chatHistory.saveMessages(7, listOf(ChatMessage(id = 13)))
        // Reset, so this wait again needs c3 to appear and then vanish.
        stored = false
        deliver(mapOf("orderid" to "7", "messageid" to "c3", "messagetype" to "CLI_CHAT", "message" to "Once more",
            "params" to """{"chatMessageId":13}""")) {
            val now = runBlocking { repository.findById("c3") } != null
            stored = stored || now
            stored && !now
        }
        assertEquals(null, runBlocking { repository.findById("c3") })
        assertEquals(1, notifications.allNotifications.size)
    }
}
