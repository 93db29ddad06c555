package com.priravik.priravik.feature.main

import android.net.Uri
import android.os.Bundle
import com.priravik.priravik.feature.core.BaseView

interface MainView : BaseView {

    fun updateMenuState()

    fun openTripsTab()

    /**
     * doAfterStarted is optional, and null means nothing runs after the tab starts.
     */
    fun openOrderTab(doAfterStarted: (() -> Unit)? = null)

    fun openCitiesActivity(autoChangeCity: Boolean = false)

    fun showCityName(visible: Boolean, cityName: String)

    fun openLoginActivity(promoCode: String? = null)

    fun openPromoTab(uri: Uri? = null)

    /**
     * A null uri opens the menu tab without a deeplink.
     */
    fun openMenuTab(uri: Uri? = null)

    fun openRideFromBundle(extras: Bundle?)

    fun openFavoritesTab()

    fun setActiveTripsBadge(visible: Boolean, count: Int)

    fun showActiveTripsCount(count: Int)

    fun showUpdateError(t: Throwable?)
    fun showUpdateAvailable()
    fun showUpdateDownloaded()

    /** Runs the action once the screen is started (at once when it is). */
    fun runAfterStart(action: () -> Unit)

    /** Whether the app may switch to a suggested city by itself. */
    fun setAutoChangeCity(positive: Boolean)

}
