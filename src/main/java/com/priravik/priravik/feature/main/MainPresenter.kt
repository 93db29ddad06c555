/*
 * Declares what the main screen asks its presenter to do: async preparation, binding and unbinding
 * an activity, lifecycle hooks, loading city and profile, opening trips, handling intents and deep
 * links, back navigation and in-app update checks. Only prepareAsync and applyRideOptions suspend,
 * so callers of those two need a coroutine.
 */
package com.priravik.priravik.feature.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import app.place.RouteAddress

interface MainPresenter {

    suspend fun prepareAsync(context: Context)

    fun hasActiveTrip(): Boolean

    fun updateCity(suggest: Boolean = false)

    fun loadProfile()

    fun bindActivity(activity: Activity)

    fun unbindActivity(activity: Activity)

    fun refreshState()

    fun clearState()

    fun onResume()

    fun onStop()

    fun openTrip(tripId: Long)

    fun handleAction(action: String, uri: Uri): Boolean

    /**
     * force defaults to false, and inAppUpdateErrorResume passes true.
     */
    fun startInAppUpdateChecking(activity: Activity, force: Boolean = false)

    fun onBackPressed()

    fun canGoBack(): Boolean

    fun handleDeepLink(deepLink: Uri?, intent: Intent?)

    fun handleIntent(intent: Intent?)

    fun showMainScreen()

    fun setPickupPoint(point: RouteAddress?)

    /**
     * rideOptionsUpdate fills these from the options screen's result. repeat is true only for
     * result code 200, and each nullable argument is null when its extra or the whole intent is
     * missing.
     */
    suspend fun applyRideOptions(
        tripId: Long,
        repeat: Boolean,
        options: ArrayList<Option>?,
        comment: String?,
        otherPhone: String?,
        deliveryInfo: DeliveryInfo?
    )
}
