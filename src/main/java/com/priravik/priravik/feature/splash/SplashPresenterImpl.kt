/*
 * Drives the splash screen: it chooses the route at launch, gets the custom splash logo and its
 * settings, seeds the first known location, and reports install-referrer data. Most methods start
 * coroutines on the inherited scope and return at once, so their effects arrive after the caller
 * continues. loadQrImage checks Coil's memory cache, then the disk cache, then queues a network
 * load. That load stores the image under the URL key, so a later call can find it in a cache.
 * Login state comes from two sources: LoginCompletenessChecker for routing and the first value of
 * GetLoginUseCase for splash settings.
 */
package com.priravik.priravik.feature.splash

import analytics2.AnalyticsAction
import analytics2.EventHandler
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import app.domain.notifications.CreateOrderFromFavoriteUseCase
import app.domain.notifications.LoginCompletenessChecker
import app.launch.LaunchState
import app.login4.CustomSplashSettings
import app.login4.LoginData
import app.login4.successData
import app.logging3.logSevereError
import app.preferences.PreferenceStorage
import app.push.PushDialogDismisser
import app.referrer.InstallReferrerTracker
import app.resources.IconResources
import app.settings2.IntParameters
import app.theme.DarkModeChecker
import app.trips2.AuthInteractor
import app.trips2.NavigateData
import app.trips2.Navigator
import app.trips2.TripsRepository
import app.user.GetUserUseCase
import app.user.SetUserUseCase
import app.wear.WearTripGateway
import auth.login.GetLoginUseCase
import auth.login.LoginSession
import com.android.installreferrer.api.ReferrerDetails
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.utils.RideTextHelper
import com.priravik.tools.DeviceInfo
import androidx.core.graphics.drawable.toBitmap
import coil.ImageLoader
import coil.memory.MemoryCache
import coil.request.ImageRequest
import coil.target.Target
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import location.LocationCenter
import location.LocationReceiver

/**
 * Extends Presenter, so every launch uses the inherited scope, and navigation goes through
 * launchWhenViewReady.
 */
class SplashPresenterImpl(
    private val context: Context,
    private val legacyLoginDataHolder: LoginSession,
    private val navigateInteractor: Navigator,
    private val tripsInteractor: TripsRepository,
    private val imageLoader: ImageLoader,
    private val preferencesStore: PreferenceStorage,
    private val locationCenter: LocationCenter,
    private val firstLocationReceiver: LocationReceiver,
    private val getIntSystemParameterUseCase: IntParameters,
    private val saveUserUseCase: SetUserUseCase,
    private val getUserUseCase: GetUserUseCase,
    private val isUserAuthorizedUseCase: LoginCompletenessChecker,
    private val installReferrerTracker: InstallReferrerTracker,
    private val isDarkThemeUseCase: DarkModeChecker,
    private val wearManager: WearTripGateway,
    private val appLaunchManager: LaunchState,
    private val appAnalytics: EventHandler,
    private val savePushDialogUseCase: PushDialogDismisser,
    private val getLoginUseCase: GetLoginUseCase,
    private val createOrderFromFavoriteUseCase: CreateOrderFromFavoriteUseCase,
    private val authInteractor: AuthInteractor

) : Presenter<SplashView>(), SplashPresenter {


    override fun isLoggedIn(): Boolean {
        // Clearing trips runs in the background, and the return value below does not wait for it.
        // Both places call isLoginComplete on their own.
        scope.launch { if (isUserAuthorizedUseCase.isLoginComplete()) tripsInteractor.clearTrips() }

        return isUserAuthorizedUseCase.isLoginComplete() && TrackingService.isRunning(context)
    }

    override fun runWhenDone(done: suspend () -> Unit) {
        // done runs only after syncTrips returns. If syncTrips throws, this coroutine ends and
        // done is never called.
        scope.launch {
            wearManager.syncTrips()
            done()
        }
    }

    /**
     * Returns before the callback fires, because the callback is called from a Main coroutine
     * started below. It gets an image and its settings, or null if no cache holds the image.
     */
    override suspend fun loadQrImage(callback: (Pair<Bitmap?, CustomSplashSettings?>?) -> Unit) {
        var logoUrl: String? = preferencesStore.getString("custom_splash", "")
        val isDarkTheme = isDarkThemeUseCase.isDarkMode()

        // In dark mode, a system parameter of 1 turns off the custom logo. For example, with dark
        // mode on and disable_dark_splash = 1, logoUrl is null, the bitmap is null, and no
        // download is queued.
        if (isDarkTheme && getIntSystemParameterUseCase.getInt("disable_dark_splash", 0) == 1) {
            logoUrl = null
        }

        // Any exception from a cache lookup or the decode gives null, as if no image were cached.
        val imageBitmap: Bitmap? = runCatching {
            if (logoUrl != null && logoUrl.isNotBlank()) {
                var bitmap = imageLoader.memoryCache?.get(MemoryCache.Key(logoUrl))?.bitmap

                // Falls back from the memory cache to the disk cache. With no cached file the result
                // is null. The snapshot is closed after the decode so the entry is not left locked.
                if (bitmap == null) {
                    val dkSnapshot = imageLoader.diskCache?.openSnapshot(logoUrl)
                    bitmap = dkSnapshot?.use { BitmapFactory.decodeFile(it.data.toFile().path) }
                }
                bitmap
            } else {
                null
            }
        }.getOrElse {
            null
        }

        // Возвращаем результат в Main-потоке
        scope.launch(Dispatchers.Main) {
            // Takes only the first value from the login flow, so this waits until one has been
            // emitted.
            val loginData = getLoginUseCase.observeLogin().first()?.successData

            val result = if (imageBitmap != null) {
                // Uses the server's splash settings when it has them. If not, it uses defaults
                // with the logo URL filled in, or an empty string if the URL was cleared.
                val settings = loginData?.customSplashSettings
                    ?: CustomSplashSettings.createDefault().copy(
                        logoUrl = logoUrl ?: "")
                imageBitmap to settings
            } else {
                // Запускаем фоновую загрузку, если битмап не найден
                scope.launch(NonCancellable) {
                    runCatching {
                        if (logoUrl.isNullOrBlank()) return@runCatching
                        val request = ImageRequest.Builder(context).apply {
                            this.data(logoUrl)
                            this.diskCacheKey(logoUrl.toString())
                            this.memoryCacheKey(logoUrl.toString())
                        }
                            .allowConversionToBitmap(true)
                            .target(object : Target {
                                override fun onSuccess(result: Drawable) {
                                    runCatching {
                                        result.toBitmap()
                                    }
                                }
                                override fun onStart(placeholder: Drawable?) {}
                                override fun onError(error: Drawable?) {}
                            }).build()

                        imageLoader.enqueue(request)
                    }.exceptionOrNull()?.let { error -> imageLoader.logSevereError(error) }
                }
                // With no cached image, the callback gets null this time. The queued request saves
                // the image under the same memory and disk keys as logoUrl, which the lookups
                // above use.
                null
            }

            callback(result)
        }

    }

    override fun selectTariff(favoriteId: Long) {
        createOrderFromFavoriteUseCase.createOrder(favoriteId)
    }

    /**
     * The result comes straight from LaunchState.isFirstOpenTracked. No location check is done
     * here.
     */
    override fun isLocationEnabled() = appLaunchManager.isFirstOpenTracked()

    override fun handleDeepLink(intent: Intent?): Boolean {
        // Both conditions must hold: the intent asks for login, and login is not yet complete. A
        // null intent returns false.
        if (intent?.getBooleanExtra("open_login_if_needed", false) == true &&
            !isUserAuthorizedUseCase.isLoginComplete()
        ) {
            // Navigation waits until the view is ready, but true is returned right away. This
            // tells the caller that the login screen has been scheduled.
            launchWhenViewReady(scope) {
                navigateInteractor.replaceScreen(
                    "LOGIN",
                    NavigateData.Login(getUserUseCase.getUser())
                )
            }
            return true
        }
        return false
    }
    override fun handleIntent(intent: Intent?) {
        // A missing intent or extra still calls dismissDialog, with an empty UUID.
        val notificationUUID: String = intent?.getStringExtra("extraNotificationUuid") ?: ""
        savePushDialogUseCase.dismissDialog(notificationUUID)
    }

    override fun prepareStart() {
        scope.launch {
            // Runs only if no location has been set yet. It prefers the last cached location and
            // otherwise suspends until the location center gives one.
            if (firstLocationReceiver.location == null) {
                val lastLocation = locationCenter.lastLocation ?: locationCenter.awaitLocation()

                firstLocationReceiver.updateLocation(lastLocation)
            }
        }
    }

    override fun getRetryCount(): Int {
        // A blank or missing logoType, or one that matches no case, gives HOLIDAY_NONE. The match
        // ignores case, so "NewYear" gives HOLIDAY_NEW_YEAR.
        return when (legacyLoginDataHolder.authData?.interfaceFlags?.logoType
            ?.takeIf { it.isNotBlank() }
            ?.lowercase()) {
            "newyear" -> IconResources.HOLIDAY_NEW_YEAR
            "23feb" -> IconResources.HOLIDAY_FEB_23
            "8march" -> IconResources.HOLIDAY_MARCH_8
            else -> IconResources.HOLIDAY_NONE
        }
    }

    /**
     * Suspends until the login flow emits. Returns null when that value is null or its successData
     * is null.
     */
    override suspend fun loadSplashData(): LoginData? =
        getLoginUseCase.observeLogin().first()?.successData



    /**
     * Returns the opposite of whether install-referrer tracking is enabled.
     */
    override fun isPermissionGranted() = !installReferrerTracker.isEnabled()
    override suspend fun hello() {
        // Suspends until the auth job finishes. Returns at once if auth returns no job.
        authInteractor.auth()?.join()
    }

    override fun onInstallReferrer(responseCode: Int, referrerResponse: ReferrerDetails?) {
        // Runs on IO because of the device-ID and advertising-ID lookups. NonCancellable lets
        // tracking finish even if the presenter scope is cancelled.
        scope.launch(Dispatchers.IO) {
            withContext(NonCancellable) {
                val referrer: String = referrerResponse?.installReferrer ?: ""
                // The raw referrer goes to deep-link handling, and a URL-encoded copy goes to
                // tracking. A null response gives an empty referrer and timestamps of 0.
                appLaunchManager.handleDeeplinkUrl(referrer)

                val imei = DeviceInfo.getImei(context)
                val adId: String? = RideTextHelper.getAdvertisingId(context)
                val afuid: String? = appAnalytics.handle(AnalyticsAction.GetAppsFlyerUID) as String?

                installReferrerTracker.trackInstallReferrer(
                    imei = imei,
                    advertId = adId,
                    appsFlyerUserId = afuid,
                    installReferrer = Uri.encode(referrer),
                    referrerResponseCode = responseCode,
                    installBeginTimestamp = referrerResponse?.installBeginTimestampSeconds ?: 0L,
                    referrerClickTimestamp = referrerResponse?.referrerClickTimestampSeconds ?: 0L
                )
            }
        }
    }
}
