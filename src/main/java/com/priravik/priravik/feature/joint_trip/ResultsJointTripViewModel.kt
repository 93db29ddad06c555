/*
 * Backs a screen of joint trip search results: the route points and date come from a Bundle, the
 * results come from TripsService, and navigation, intents and errors go out as one-shot events.
 * restoreFromBundle should run first, because updateResults and sendOrderIntent read the points
 * and date it stores. Most writes set the LiveData value directly on the main thread and post it
 * from other threads. When the user isn't authorized, goToJointTripInfo emits a Runnable instead
 * of navigating, and running it later retries through launchJointTripInfo.
 */
package com.priravik.priravik.feature.joint_trip

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.decoration.SingleLiveEvent
import app.mapping3.toDto
import app.routepoint.RoutePoint
import resources.StringRes
import app.strings.StringManager
import app.trips2.TripsService
import dates.DateFormats
import intents.IntentActions
import buildconfig.BuildConfiguration
import auth.login.IsAuthorizedUseCase
import com.google.gson.Gson
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.SearchResultJointTrip
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Date

/**
 * Each mutable holder is exposed only as a read-only LiveData, and the SingleLiveEvent holders
 * carry one-shot events rather than lasting state.
 */
class ResultsJointTripViewModel(
    private val buildConfiguration: BuildConfiguration,
    private val jointTripInteractor: TripsService,
    private val isAuthorizedUseCase: IsAuthorizedUseCase,
    private val stringManager: StringManager,
) : BaseViewModel() {

    private val mutableJointTrips = MutableLiveData<List<RoutePoint>>()
    val jointTrips = mutableJointTrips as LiveData<List<RoutePoint>>

    private val mutableDate = MutableLiveData<Date?>()
    val date = mutableDate as LiveData<Date?>

    private val mutableResults = MutableLiveData<List<SearchResultJointTrip>>()
    val results = mutableResults as LiveData<List<SearchResultJointTrip>>

    private val mutableItemEvent = SingleLiveEvent<JointTripInfo>()
    val itemEvent = mutableItemEvent as LiveData<JointTripInfo>

    private val mutableIntentEvent = SingleLiveEvent<Intent>()
    val intentEvent = mutableIntentEvent as LiveData<Intent>

    private val mutableRunnableEvent = SingleLiveEvent<Runnable>()
    val runnableEvent = mutableRunnableEvent as LiveData<Runnable>

    /**
     * Holds the id of the item being opened during the 500 ms pause in goToJointTripInfo, then
     * returns to null.
     */
    private val mutableWaitTime = MutableLiveData<Long?>()
    val waitTime = mutableWaitTime as LiveData<Long?>

    /**
     * Starts as false, so observers see no empty state before the first fetch completes.
     */
    private val mutableEmpty = MutableLiveData(false)
    val empty = mutableEmpty as LiveData<Boolean>

    private val mutableErrorMessage = SingleLiveEvent<String>()
    val errorMessage = mutableErrorMessage as LiveData<String>

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading = mutableLoading as LiveData<Boolean>

    fun sendOrderIntent() {
        // The action is the first handled action, or null if there is none, and the data URI is
        // the build's scheme with host order.
        val intent = Intent(
            IntentActions.Handled.all().getOrNull(0),
            Uri.parse("${buildConfiguration.urlScheme}://order")
        )
        // Any failure while adding extras is swallowed, so the intent is still emitted with
        // whatever extras were added before the failure.
        try {
            // Points whose pointData is null are dropped, so the serialized list can be shorter
            // than the route.
            val list = mutableJointTrips.value
                ?.mapNotNull { routePoint -> routePoint.pointData?.toDto() }
                ?: emptyList()
            val gson = Gson()
            // A serialization failure leaves the points extra empty
            val points = runCatching {
                gson.toJson(list)
            }.getOrNull()
            intent.putExtra("points", points)
            val date = mutableDate.value
            // With no date set, the "date" extra is null.
            val dateFormatted = date?.let {
                DateFormats.dateFormat().format(it)
            }
            intent.putExtra("date", dateFormatted)
        } catch (_: Throwable) {
        }

        // On the main thread the value is set synchronously, and postValue from other threads
        // delivers it later on the main thread.
        if (Looper.getMainLooper().isCurrentThread) {
            mutableIntentEvent.value = intent
        } else {
            mutableIntentEvent.postValue(intent)
        }
    }

    suspend fun goToJointTripInfo(context: Context, item: SearchResultJointTrip?) {
        // The Runnable lets the view retry after the user authorizes, and it goes through
        // launchJointTripInfo rather than straight back into this method.
        if (!isAuthorizedUseCase.isAuthorized()) {
            mutableRunnableEvent.postValue(Runnable { launchJointTripInfo(context, item) })
            return
        }

        mutableWaitTime.postValue(item?.id)
        // For half a second waitTime holds the item id, then it is cleared before navigation or
        // the error.
        delay(500)
        mutableWaitTime.postValue(null)
        val id = item?.id
        // An id of -1 is treated like a missing item and shows the unavailable message instead.
        if (id != null && id != -1L) {
            mutableItemEvent.postValue(JointTripInfo(id = id))
        } else {
            mutableErrorMessage.postValue(stringManager.getString(StringRes.jointTripUnavailable))
        }
    }

    private fun launchJointTripInfo(context: Context, item: SearchResultJointTrip?) {
        launch {
            // Checking authorization again means running the Runnable while still unauthorized
            // does nothing, instead of emitting another Runnable.
            if (!isAuthorizedUseCase.isAuthorized()) return@launch
            goToJointTripInfo(context, item)
        }
    }

    fun restoreFromBundle(bundle: Bundle?) {
        // Two empty RoutePoints are the default, kept when the bundle is null or the saved list is
        // missing or empty.
        val extraPoints = listOf(RoutePoint(), RoutePoint()).toMutableList()
        bundle?.run {
            BundleCompat.getParcelableArrayList(this, "extraPoints", RoutePoint::class.java)
                ?.let { jointTrips ->
                    if (jointTrips.isNotEmpty()) {
                        extraPoints.clear()
                        extraPoints.addAll(jointTrips)
                    }
                }
            if (Looper.getMainLooper().isCurrentThread) {
                mutableJointTrips.value = extraPoints
            } else {
                mutableJointTrips.postValue(extraPoints)
            }

            // A missing date gives null, which overwrites any date set earlier.
            BundleCompat.getSerializable(this, "extraDate", Date::class.java)
                .let { date ->
                    if (Looper.getMainLooper().isCurrentThread) {
                        mutableDate.value = date
                    } else {
                        mutableDate.postValue(date)
                    }
                }
        } ?: run {
            if (Looper.getMainLooper().isCurrentThread) {
                mutableJointTrips.value = extraPoints
            } else {
                mutableJointTrips.postValue(extraPoints)
            }
            if (Looper.getMainLooper().isCurrentThread) {
                mutableDate.value = null
            } else {
                mutableDate.postValue(null)
            }
        }
    }

    fun updateResults() {
        // On any failure in the fetch, results become an empty list and empty becomes true.
        launch(context = Dispatchers.IO + CoroutineExceptionHandler { coroutineContext, throwable ->
            val results = arrayListOf<SearchResultJointTrip>()
            if (Looper.getMainLooper().isCurrentThread) {
                mutableResults.value = results
            } else {
                mutableResults.postValue(results)
            }
            if (Looper.getMainLooper().isCurrentThread) {
                mutableEmpty.value = true
            } else {
                mutableEmpty.postValue(true)
            }
        }) {

            // The first load waits one second, while later refreshes that already have results
            // fetch at once.
            if (mutableResults.value.isNullOrEmpty()) {
                delay(1000)
            }

            // Points and date are read as they are now, and both are null if restoreFromBundle
            // never ran.
            val results = jointTripInteractor.fetchRoutes(mutableJointTrips.value, mutableDate.value)
            if (Looper.getMainLooper().isCurrentThread) {
                mutableResults.value = results
            } else {
                mutableResults.postValue(results)
            }
            if (Looper.getMainLooper().isCurrentThread) {
                mutableEmpty.value = results.isEmpty()
            } else {
                mutableEmpty.postValue(results.isEmpty())
            }
        }
    }
}
