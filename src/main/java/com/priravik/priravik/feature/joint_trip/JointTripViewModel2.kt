/*
 * Holds the joint-trip route being edited: a list of route points, the chosen date paired with the
 * login time zone, and one-shot route and error events. restoreState seeds the state, swapPoints
 * and updatePoint edit the point list, setDate changes the date, and validateRoute checks the
 * endpoints before emitting the route. Each write uses setValue on the main thread and postValue
 * from other threads, because LiveData allows direct writes only on the main thread.
 */
package com.priravik.priravik.feature.joint_trip

import android.os.Bundle
import android.os.Looper
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import auth.login.LoginSession
import com.priravik.priravik.feature.core.BaseViewModel
import app.decoration.SingleLiveEvent
import strings.StringRes
import app.place.RouteAddress
import app.routepoint.RoutePoint
import app.strings.StringManager
import java.util.Date

class JointTripViewModel2(
    private val legacyLoginDataHolder: LoginSession,
    private val stringManager: StringManager
) : BaseViewModel() {

    /**
     * Replaced with a new list on every change rather than mutated in place, so observers always
     * receive a fresh list.
     */
    private val mutablePoints = MutableLiveData<List<RoutePoint>>()
    val points: LiveData<List<RoutePoint>> = mutablePoints

    /**
     * First is the selected date and may be null. Second is the time zone from the login session,
     * null when there is no auth data.
     */
    private val mutableDate = MutableLiveData<Pair<Date?, String?>>()
    val date: LiveData<Pair<Date?, String?>> = mutableDate

    /**
     * Emitted only by validateRoute, and only once both endpoints exist and lie in different
     * cities.
     */
    private val mutableRoute = SingleLiveEvent<Pair<List<RoutePoint>, Date?>>()
    val route: LiveData<Pair<List<RoutePoint>, Date?>> = mutableRoute

    private val mutableError = SingleLiveEvent<String>()
    val error: LiveData<String> = mutableError

    /**
     * A null bundle gives two blank points and keeps the current date while refreshing the time
     * zone. A bundle replaces both points and date, and a missing "extraDate" clears the date.
     */
    fun restoreState(bundle: Bundle?) {
        val points = mutableListOf(RoutePoint(), RoutePoint())
        if (bundle == null) {
            if (Looper.getMainLooper().isCurrentThread)
                mutablePoints.value = points
            else
                mutablePoints.postValue(points)

            (mutableDate.value?.first to legacyLoginDataHolder.authData?.timeZone).let {
                if (Looper.getMainLooper().isCurrentThread) {
                    mutableDate.value = it
                } else {
                    mutableDate.postValue(it)
                }
            }
        } else {
            // An absent or empty "extraPoints" list keeps the two blank points, so the list always
            // has at least two entries.
            BundleCompat.getParcelableArrayList(bundle, "extraPoints", RoutePoint::class.java)?.let {
                if (it.isNotEmpty()) {
                    points.clear()
                    points.addAll(it)
                }
            }

            if (Looper.getMainLooper().isCurrentThread)
                mutablePoints.value = points
            else
                mutablePoints.postValue(points)

            val date = BundleCompat.getSerializable(bundle, "extraDate", Date::class.java)
            (date to legacyLoginDataHolder.authData?.timeZone).let {
                if (Looper.getMainLooper().isCurrentThread) {
                    mutableDate.value = it
                } else {
                    mutableDate.postValue(it)
                }
            }
        }
    }

    /**
     * Works only on exactly two points: [A, B] becomes [B, A]. Any other size leaves the list
     * untouched.
     */
    fun swapPoints() {
        val list = (mutablePoints.value ?: listOf()).toMutableList()
        if (list.size == 2) {
            val first = list[1]
            list[1] = list[0]
            list[0] = first

            if (Looper.getMainLooper().isCurrentThread)
                mutablePoints.value = list
            else
                mutablePoints.postValue(list)
        }
    }

    /**
     * Replaces the point at index with a fresh RoutePoint built from the address. An out-of-range
     * index changes nothing but still runs the same-city check.
     */
    fun updatePoint(index: Int, value: RouteAddress?) {
        val list = (mutablePoints.value ?: listOf()).toMutableList()
        val oldPoint = list.getOrNull(index)
        if (oldPoint != null) {
            list[index] = RoutePoint(null, value)
            if (Looper.getMainLooper().isCurrentThread)
                mutablePoints.value = list
            else
                mutablePoints.postValue(list)
        }

        // With a single point, first and last are the same entry, so a set point there always
        // reports the same-city error.
        val first = list.firstOrNull()?.pointData
        val last = list.lastOrNull()?.pointData

        // Start and end in the same city are reported as an error
        if (first != null && last != null) {
            // Runs only when both ends have point data. Comparison is by cityID alone.
            if (first.cityID == last.cityID) {
                val error = stringManager.getString(StringRes.errorSameCity)
                if (Looper.getMainLooper().isCurrentThread)
                    mutableError.value = error
                else
                    mutableError.postValue(error)
            }
        }
    }

    /**
     * Passing null clears the date but still refreshes the time zone.
     */
    fun setDate(value: Date?) {
        (value to legacyLoginDataHolder.authData?.timeZone).let {
            if (Looper.getMainLooper().isCurrentThread) {
                mutableDate.value = it
            } else {
                mutableDate.postValue(it)
            }
        }
    }

    /**
     * Checks run in order: missing start, missing end, same city. Only the first failure is
     * reported, and the route is emitted only if all pass.
     */
    fun validateRoute() {
        val points = mutablePoints.value ?: listOf()
        val date = mutableDate.value?.first

        val first = points.firstOrNull()?.pointData
        val last = points.lastOrNull()?.pointData

        if (first == null) {
            val error = stringManager.getString(StringRes.errorNoStartPoint)
            if (Looper.getMainLooper().isCurrentThread)
                mutableError.value = error
            else
                mutableError.postValue(error)
        } else if (last == null) {
            val error = stringManager.getString(StringRes.errorNoEndPoint)
            if (Looper.getMainLooper().isCurrentThread)
                mutableError.value = error
            else
                mutableError.postValue(error)
        } else if (first.cityID == last.cityID) {
            val error = stringManager.getString(StringRes.errorSameCity)
            if (Looper.getMainLooper().isCurrentThread)
                mutableError.value = error
            else
                mutableError.postValue(error)
        } else {
            // The date may be null. The route is emitted without one.
            val changes = points to date
            if (Looper.getMainLooper().isCurrentThread)
                mutableRoute.value = changes
            else
                mutableRoute.postValue(changes)
        }
    }
}
