/*
 * Checks which saveLoginData calls make UserInfoTracker send USER_INFO and abTestService events,
 * collected through an EventHandler lambda. The user helper builds the same user every time except
 * for the city id. The tests therefore vary only the city, the employee flag and the A/B test
 * string.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.log.NullLogger
import device.DeviceManager
import language.LanguageHandlerImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import users.User

@RunWith(RobolectricTestRunner::class)
class UserInfoTrackerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val events = mutableListOf<AnalyticsEvent2>()
    private val tracker: LegacyLoginDataHolder = UserInfoTracker(
        EventHandler { events += it }, NullLogger(), DeviceManager(context), LanguageHandlerImpl(context),
    )

    private fun user(cityId: Int) =
        User("79001234567", 5L, "KEY", "cc", User.UserLocation("dc", cityId, 1, "Town", 0.0, 0.0), "", false, false)

    @Test
    fun userInfoIsSentOnlyWhenThePhoneOrCityChanges() {
        tracker.saveLoginData(context, user(-3), 5L, true, null)
        tracker.saveLoginData(context, user(-3), 5L, false, null)
        // The repeated call with the same phone and city is expected to send nothing. The change
        // of city from -3 to 9 sends the second USER_INFO.
        tracker.saveLoginData(context, user(9), 5L, false, null)

        assertEquals(listOf("USER_INFO", "USER_INFO"), events.map { it.name })
        // The negative city id -3 is expected as id_base "0", and the true employee flag as "1".
        assertEquals(listOf("0", "1"), listOf(events[0].params["id_base"], events[0].params["employee"]))
        assertEquals("9", events[1].params["id_base"])
    }

    @Test
    fun abTestPairsWithANameAndValueAreSent() {
        // From this string only exp=b and exp2=on are expected. A third part after "b" is dropped
        // and spaces around " exp2 : on" are trimmed. Pairs with an empty name or value and empty
        // segments give nothing.
        tracker.saveLoginData(context, user(1), 5L, null, "exp:b:c, :x,y:, exp2 : on,,")
        assertEquals(mapOf("exp" to "b", "exp2" to "on"), events.single { it.name == "abTestService" }.params)

        tracker.saveLoginData(context, user(2), 5L, null, ",,")
        // A string of only empty segments must not send a second abTestService event.
        assertEquals(1, events.count { it.name == "abTestService" })
    }
}
