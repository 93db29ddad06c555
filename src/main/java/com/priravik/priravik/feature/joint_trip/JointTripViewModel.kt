/*
 * Turns an incoming Intent into a list of route points and a date, and publishes them through
 * LiveData for the screen to observe. Explicit extras take priority over a deep-link URI whose
 * action query parameter is createintercityorder. A date string from the deep link is parsed with
 * the server date pattern in the logged-in user's time zone. When nothing usable is found,
 * handleIntent publishes an empty pair and checks whether the shared-search onboarding should be
 * shown. Every publish uses setValue on the main thread and postValue on other threads.
 */
package com.priravik.priravik.feature.joint_trip

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.LiveData
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.utils.applinks.DeepLink2
import dates.DateFormats
import extensions.getArrayList
import extensions.getDate
import kotlinx.coroutines.launch
import app.decoration.SingleLiveEvent
import auth.login.LoginSession
import onboarding.IsOnboardingShownUseCase
import app.routepoint.RoutePoint
import app.routepoint.toRoutePoint
import app.applinks.AppUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class JointTripViewModel(
    private val legacyLoginDataHolder: LoginSession,
    private val isOnboardingShownUseCase: IsOnboardingShownUseCase
) : BaseViewModel() {
    /**
     * Receives the pair unless the intent asks for search results, and receives (null, null) when
     * the intent yields nothing.
     */
    private val mutablePointsDate = SingleLiveEvent<Pair<List<RoutePoint>?, Date?>?>()
    val pointsDate: LiveData<Pair<List<RoutePoint>?, Date?>?> = mutablePointsDate

    /**
     * Receives the pair only for extras-based intents whose show-search-results flag is true.
     */
    private val mutableSearchResults = SingleLiveEvent<Pair<List<RoutePoint>?, Date?>?>()
    val searchResults: LiveData<Pair<List<RoutePoint>?, Date?>?> = mutableSearchResults

    /**
     * Receives the onboarding key "SHARED_SEARCH" only when that onboarding has not been shown
     * yet.
     */
    private val mutableMessage = SingleLiveEvent<String>()
    val message: LiveData<String> = mutableMessage

    private suspend fun tryToShowOnboarding() {
        val isShown = isOnboardingShownUseCase("SHARED_SEARCH")
        if (!isShown) {
            // setValue may only run on the main thread, while postValue delivers later from any
            // thread.
            if (Looper.getMainLooper().isCurrentThread) {
                mutableMessage.value = "SHARED_SEARCH"
            } else {
                mutableMessage.postValue("SHARED_SEARCH")
            }
        }
    }

    /**
     * Returns true only when a pair was published. Any thrown exception, such as a ParseException
     * from a malformed deep-link date, becomes false, so handleIntent then publishes the empty
     * pair.
     */
    fun parseIntent(intent: Intent?): Boolean = runCatching {
            val data: Uri? = intent?.data

            val receivedPoints: ArrayList<RoutePoint>? = intent?.getArrayList(
                INTENT_EXTRA_POINTS,
                RoutePoint::class.java
            )
            // This may be replaced below by the date parsed from the deep link.
            var date: Date? = intent?.getDate(INTENT_EXTRA_DATE, Date::class.java)

            val showSearchResults: Boolean = intent?.getBooleanExtra(
                INTENT_EXTRA_SHOW_SEARCH_RESULTS,
                false
            ) ?: false

            var result = false

            // A non-null extras list wins, even when it is empty: it is published, true is
            // returned and the URI is never examined.
            if (receivedPoints != null)
            {
                val pair = receivedPoints to date
                if (showSearchResults) {
                    if (Looper.getMainLooper().isCurrentThread) {
                        mutableSearchResults.value = pair
                    } else {
                        mutableSearchResults.postValue(pair)
                    }
                } else {
                    if (Looper.getMainLooper().isCurrentThread) {
                        mutablePointsDate.value = pair
                    } else {
                        mutablePointsDate.postValue(pair)
                    }
                }
                result = true
            } else if (data != null && data.getQueryParameter("action") == "createintercityorder") {
                val orderDeepLink = DeepLink2.OrderDeepLink(data)

                val points = orderDeepLink.getRoutePoints()
                val dateStr = orderDeepLink.getDate()

                // A null or empty date string keeps whatever date came from the extras.
                if (!dateStr.isNullOrEmpty()) {
                    // Locale.US keeps digits and month names independent of the device locale.
                    val serverFormat = SimpleDateFormat(
                        DateFormats.dateFormat().toPattern(),
                        Locale.US
                    )

                    val timezone = legacyLoginDataHolder.authData?.timeZone
                    // Without auth data, the formatter stays in the device's default time zone.
                    if (timezone != null) {
                        serverFormat.timeZone = TimeZone.getTimeZone(timezone)
                    }

                    date = serverFormat.parse(dateStr)
                }

                // A deep link that carries no points returns false, even when a date was parsed.
                if (points.isNotEmpty()) {
                    val item = points.map {
                        it.toRoutePoint()
                    } to date

                    if (Looper.getMainLooper().isCurrentThread) {
                        mutablePointsDate.value = item
                    } else {
                        mutablePointsDate.postValue(item)
                    }

                    result = true
                }
            }

            return@runCatching result
        }.getOrDefault(false)

    /**
     * On failure, observers get (null, null) so the screen can start empty. The onboarding check
     * then runs in a launched coroutine, because the use case is a suspend call.
     */
    fun handleIntent(intent: Intent?) {
        if (!parseIntent(intent)) {
            if (Looper.getMainLooper().isCurrentThread) {
                mutablePointsDate.value = null to null
            } else {
                mutablePointsDate.postValue(null to null)
            }

            launch {
                tryToShowOnboarding()
            }
        }
    }

    /**
     * Formats the day label in the user's time zone, and passes a null zone through unchanged when
     * there is no auth data.
     */
    fun formatDate(context: Context, date: Date?): String? {
        val timezone = legacyLoginDataHolder.authData?.timeZone
        return AppUtils.formatDayLabel(context, date, timezone)
    }

    companion object {
        private const val INTENT_EXTRA_POINTS = "extraPoints"
        private const val INTENT_EXTRA_DATE = "extraDate"
        private const val INTENT_EXTRA_SHOW_SEARCH_RESULTS = "extraShowSearchResults"
    }
}
