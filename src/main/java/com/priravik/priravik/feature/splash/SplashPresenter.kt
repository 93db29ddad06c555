package com.priravik.priravik.feature.splash

import android.content.Intent
import android.graphics.Bitmap
import com.android.installreferrer.api.ReferrerDetails
import app.login4.CustomSplashSettings
import app.login4.LoginData

/**
 * Contract between the splash screen and its logic. Suspend members run inside the caller's
 * coroutine.
 */
interface SplashPresenter {
    fun runWhenDone(done: suspend () -> Unit)
    fun getRetryCount(): Int
    fun prepareStart()
    /**
     * The defaults of -1 and null let callers report a referrer outcome without details.
     */
    fun onInstallReferrer(responseCode: Int = -1, referrerResponse: ReferrerDetails? = null)
    fun isLoggedIn(): Boolean

    suspend fun hello()
    suspend fun loadSplashData(): LoginData?
    suspend fun loadQrImage(result: (Pair<Bitmap?, CustomSplashSettings?>?) -> Unit)

    fun isPermissionGranted(): Boolean
    fun isLocationEnabled(): Boolean
    fun handleIntent(intent: Intent?)
    fun handleDeepLink(intent: Intent?): Boolean
    fun selectTariff(favoriteId: Long)
}
