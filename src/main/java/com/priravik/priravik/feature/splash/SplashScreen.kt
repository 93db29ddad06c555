/*
 * Runs the startup screen: it sets up a full-screen window, plays the logo and background
 * animations, collects runtime permissions and then drives the start-up handshake through
 * SplashPresenter until it can route to login, the main screen or an update screen. Each start
 * goes onStart → prepareStatusAndPermissions → checkPermissionsThenAuth → startAuth, which either
 * asks for a location fix, calls onAuth for a logged-in user or posts launchStartFlow through
 * scheduleRetry. Failures reach handleRetry, which counts attempts in retryCount and shows a
 * connection dialog after the third. The status text and loader fades share isTextAnimating and
 * isLoaderFadingOut so overlapping calls don't start competing animations. Exits wait on
 * isNavigationPending while a custom logo animation runs.
 */
package com.priravik.priravik.feature.splash

import app.analytics.PermissionEvents
import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.UiModeManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewAnimationUtils
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import kotlin.jvm.internal.Ref
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnLayout
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import colors.ColorRes
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.google.android.gms.common.api.ResolvableApiException
import com.priravik.core.network.hostmanager.PingRedirectException
import com.priravik.feature.appupdate.AppUpdateIntents
import com.priravik.priravik.exceptions.AuthException
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.permission.Permission
import com.priravik.priravik.feature.permission.PermissionManager
import com.priravik.priravik.feature.permission.PermissionsWizardActivity
import dagger.hilt.android.AndroidEntryPoint
import databinding.ActivitySplashScreenBinding
import debugconfig.DebugOption
import debugmenu.DebugMenuLauncher
import app.dialog2.alertDialog
import app.dialog3.ScreenEvent
import app.ui.applyInsetsListener
import app.ui.dpToPxInt
import app.ui.hide
import app.ui.isNightMode
import app.ui.setPaddingBottom
import app.ui.show
import app.ui.showDialogInActivity
import geo.GeoLocation
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import location.LocationCenterListener
import location.TrackingState
import app.messages.UiMessage
import app.login4.CustomSplashSettings
import app.login4.LoginData
import app.push.PushDialogDismisser
import strings.StringRes
import themes.Theme
import app.theme.ThemeProvider
import app.applinks.AppUtils
import validation.OrderValidator
import kotlin.math.hypot
import kotlin.time.Duration.Companion.seconds

@AndroidEntryPoint
open class SplashScreen : Hilt_SplashScreen(), SplashView, LocationCenterListener {

    @Inject
    lateinit var splashPresenter: SplashPresenter

    @Inject
    lateinit var pushDialogDismisser: PushDialogDismisser

    @Inject
    lateinit var splashScreenAnalytics: PermissionEvents

    @Inject
    lateinit var getThemeUseCase: ThemeProvider

    @Inject
    lateinit var navigationRouter: SplashRouter

    @Inject
    lateinit var debugMenuLauncher: DebugMenuLauncher

    /**
     * Set in onCreate before anything reads it; getContentView, the lifecycle callbacks and all
     * animation helpers depend on it being inflated first.
     */
    lateinit var binding: ActivitySplashScreenBinding

    /**
     * Job of the current presenter hello() call; cancelled before each new attempt and in
     * onDestroy so only one handshake is in flight.
     */
    private var retryJob: Job? = null

    /**
     * Job of askLocation; an active job makes further askLocation calls return at once.
     */
    private var locationJob: Job? = null

    private val permissionManager: PermissionManager by lazy {
        PermissionManager()
    }

    fun isFullscreen(): Boolean = true

    fun isStatusBarVisible(): Boolean = false

    /**
     * True while a status text or status layout fade-in runs; showStatusText returns early on it
     * and hideConnectionLoader cancels those animators when it is set.
     */
    private var isTextAnimating = false

    /**
     * True while hideConnectionLoader fades the status layout out; showStatusText cancels that
     * fade if new text arrives mid-way.
     */
    private var isLoaderFadingOut = false

    /**
     * Once set, the next onResume or onStop finishes the activity, so the splash closes after
     * navigation or an auth error even if it is no longer in front.
     */
    private var shouldFinish = false

    /**
     * Cleared only by the permissions wizard result, so the wizard is offered at most once per
     * activity instance.
     */
    private var needsPermissionRequest: Boolean = true
    /**
     * Cleared after the location settings resolution returns, so askLocation offers that system
     * dialog only until the user has answered it once.
     */
    private var canAskLocation: Boolean = true
    /**
     * Non-null only while a connection to the install referrer service is open; reset to null
     * after the result has been reported.
     */
    private var referrerClient: InstallReferrerClient? = null

    private var mainHandler = Handler(Looper.getMainLooper())

    /**
     * Created once and reused, so scheduleRetry can remove a pending post of the same Runnable
     * before posting it again.
     */
    private var delayedRetryRunnable: Runnable? = null

    override fun getContentView(): View? = binding.statusLayout

    private var lastEventTime: Long = -1
    private var retryCount = 0
    private var wasDisconnected = false

    /**
     * A stopped tracking session counts as the end of the location wait: the listener is dropped
     * and the handshake starts immediately unless a connection dialog is already up.
     */
    override fun onLocationCenterStateChanged(state: TrackingState, additionalData: Any?) {
        if (state == TrackingState.STOPPED) {
            locationCenter.removeListener(this)
            if (!isConnectionDialogShown()) {
                scheduleRetry(0)
            }
        }
    }

    /**
     * Runs on the activity's coroutine context so view changes happen there. Losing the connection
     * fades the loader out and marks wasDisconnected; only the first reconnect after such a loss
     * restarts the splash, so repeated connected events don't restart it twice.
     */
    override fun onConnectionChanged(connected: Boolean) {
        launch(coroutineContext) {
            super.onConnectionChanged(connected)
            if (connected) {
                if (wasDisconnected) {
                    wasDisconnected = false
                    restartSplash()
                }
            } else {
                hideConnectionLoader()
                wasDisconnected = true
            }
        }
    }

    override fun onDialogRetry() {
        restartSplash()
    }

    /**
     * A null fix still lets start-up continue, but only after 1000 ms; a real fix retries with no
     * delay. Nothing is scheduled while a connection dialog is shown.
     */
    override fun onLocationChanged(location: GeoLocation?) {
        if (!isConnectionDialogShown()) {
            scheduleRetry(if (location == null) 1.seconds.inWholeMilliseconds else 0)
        }
    }

    /**
     * An AuthException marks the screen to finish and passes its login response on; a null
     * response ends in handleRetry. A PingRedirectException opens the given URL in a browser when
     * some activity can handle it, then shows a non-cancelable dialog whose close button finishes
     * and whose retry button restarts. Any other error counts as one failed attempt.
     */
    override fun onError(e: Exception?) {
        super.onError(e)
        when (e) {
            is AuthException -> {
                shouldFinish = true
                e.loginResponse?.let(::processAuthResponse) ?: processAuthResponse(null)
            }
            is PingRedirectException -> {
                val url = e.location
                if (!url.isNullOrEmpty()) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    }
                }
                val dialog = alertDialog {
                    message = stringManager.getString(StringRes.noInternetMessage)
                    configureContent {
                        setCancelable(false)
                    }
                    configureButtons {
                        addButton(stringManager.getString(StringRes.close)) {
                            defaultDialogAnalytics.onDialogAction(ScreenEvent.PingRedirectError.PingRedirectErrorOption.PingRedirectErrorNo)
                            finish()
                        }
                        addDefaultButton(stringManager.getString(StringRes.retry)) {
                            defaultDialogAnalytics.onDialogAction(ScreenEvent.PingRedirectError.PingRedirectErrorOption.PingRedirectErrorYes)
                            restartSplash()
                        }
                    }
                }
                defaultDialogAnalytics.onDialogShown(ScreenEvent.PingRedirectError)
                showDialogInActivity(dialog, TAG_NO_INTERNET)
            }
            else -> handleRetry()
        }
    }

    override fun hasNavigationDrawer() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window flags are set before the layout is attached and the presenter is attached before
        // any of its calls below.
        super.onCreate(savedInstanceState)
        setupFullScreen()
        (splashPresenter as Presenter<SplashView>).attach(this, this)
        binding = ActivitySplashScreenBinding.inflate(layoutInflater)
        val layout: View = binding.root
        // If the layout cannot be set the method stops here, so no back handler, click listener or
        // intent handling is installed.
        if (!setLayoutSafely(layout)) {
            return
        }
        onBackPressedDispatcher.addCallback(this) {
            splashScreenAnalytics.onPermissionScreenOpened()
            finish()
        }
        if (splashPresenter.isLocationEnabled()) {
            binding.titleText.hide()
        }
        if (OrderValidator.hasCustomLogo(buildConfiguration)) {
            binding.logo.setImageResource(splashPresenter.getRetryCount())
        }

        // Both insets listeners set bottom padding to the view's original bottom padding plus the
        // system bar height, e.g. 16 px + 48 px = 64 px, so repeated inset passes don't keep
        // adding.
        binding.tvVersion.applyInsetsListener { v, insets, padding ->
            val status = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPaddingBottom(padding.bottom + status.bottom)
            insets
        }

        binding.statusLayout.applyInsetsListener { v, insets, padding ->
            val status = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPaddingBottom(padding.bottom + status.bottom)
            insets
        }

        // The version label is shown only when the debug option is on and both version and source
        // are non-blank; otherwise it stays hidden.
        if (debugManager.readOption(DebugOption.DebugManagerAvailableOption) ?: false &&
            !buildConfiguration.version.isBlank() &&
            !buildConfiguration.source.isBlank()
        ) {
            binding.tvVersion.text = "${buildConfiguration.version} - ${buildConfiguration.source}"
            binding.tvVersion.show()
        } else {
            binding.tvVersion.hide()
        }

        hideLoader()

        splashScreenAnalytics.onPermissionIntent(intent)

        // Fresh counters for a new activity; the retry count decides whether the next failure
        // shows "connecting", "reconnecting" or the dialog.
        retryCount = 0
        wasDisconnected = false

        if (debugManager.readOption(DebugOption.DebugManagerAvailableOption) ?: false) {
            // Eight quick taps on the splash open the debug menu
            val debugClickListener = object : View.OnClickListener {
                private var clickCount = 0
                private var lastClickTime: Long = 0L

                // A tap that comes more than 800 ms after the previous one resets the count to 0
                // without counting itself, so the next tap starts a new sequence. With taps 500 ms
                // apart, the eighth tap reaches clickCount 8, opens the menu and resets.
                override fun onClick(view: View) {
                    when (clickCount) {
                        0 -> {
                            clickCount = 1
                            lastClickTime = System.currentTimeMillis()
                        }
                        else -> {
                            if (System.currentTimeMillis() - lastClickTime <= 800L) {
                                lastClickTime = System.currentTimeMillis()
                                clickCount++
                                if (clickCount == 8) {
                                    clickCount = 0
                                    lastClickTime = 0L
                                    debugMenuLauncher.open()
                                }
                            } else {
                                clickCount = 0
                                lastClickTime = 0L
                            }
                        }
                    }
                }
            }
            // The listener is attached only if the main layout is visible at this point; the
            // layout is also made focusable and clickable so taps reach it.
            binding.splashMainLayout.apply {
                if (visibility == View.VISIBLE) {
                    isFocusable = true
                    isClickable = true
                    setOnClickListener(debugClickListener)
                }
            }
        }

        // The launch intent is handed to the presenter last, after all views are ready.
        splashPresenter.handleIntent(intent)
    }

    private var exitJob: Job? = null

    /**
     * Kept so onStart can call exitSplash with it again after the screen has been stopped; cleared
     * in onDestroy.
     */
    private var pendingExitAction: (() -> Unit)? = null

    /**
     * Removes the location listener and every pending handler post, including a delayed retry, and
     * cancels the exit and retry jobs so none of them touch the views after destruction.
     */
    override fun onDestroy() {
        splashScreenAnalytics.onPermissionSettingsOpened(this)

        locationCenter.removeListener(this)
        mainHandler.removeCallbacksAndMessages(null)
        exitJob?.cancel()
        retryJob?.cancel()
        pendingExitAction = null

        super.onDestroy()
    }

    /**
     * A new intent for the running splash gets the same presenter handling as the first one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        splashPresenter.handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        if (shouldFinish) {
            finish()
        }
    }

    /**
     * The logo block runs only while neither the stock logo nor the custom logo container is
     * visible, so a restart after stop does not replay the reveal and logo animations.
     */
    override fun onStart() {
        super.onStart()
        if (binding.logo.visibility != View.VISIBLE &&
            binding.flCustomLogoContainer.visibility != View.VISIBLE
        ) {
            binding.logo.show()

            applyWindowBackground()

            launch {
                // A null result leaves the stock logo in place. Otherwise the custom logo is shown
                // transparent, and after layout the chosen animation runs; both animated cases set
                // isNavigationPending so exitSplash parks its action instead of navigating
                // mid-animation.
                splashPresenter.loadQrImage { pair ->
                    if (pair == null) {
                        return@loadQrImage
                    }
                    binding.ivCustomLogo.setImageBitmap(pair.first)
                    binding.flCustomLogoContainer.alpha = 0f
                    binding.flCustomLogoContainer.show()

                    binding.splashMainLayout.doOnLayout {
                        when (pair.second?.getAnimation()) {
                            CustomSplashSettings.SplashAnimation.DEFAULT -> {
                                isNavigationPending = true
                                binding.logo.animate()
                                    .alpha(0f)
                                    .setDuration(250L)
                                    .withEndAction(FadeOutRunnable(this@SplashScreen))
                                    .start()
                            }
                            CustomSplashSettings.SplashAnimation.TRANSLATE_TOP -> {
                                isNavigationPending = true
                                val systemBars = WindowInsetsCompat.Type.systemBars()
                                val topInset = ViewCompat.getRootWindowInsets(binding.logo)?.getInsets(systemBars)?.top ?: 0
                                val layoutParams = binding.flCustomLogoContainer.layoutParams
                                // Container height fills what is left below the logo: e.g. 2400 px
                                // layout − 600 px logo − 200 px status − 72 px inset − 96 px (32
                                // dp at 3x) = 1432 px.
                                layoutParams.height = binding.splashMainLayout.run {
                                    measuredHeight - binding.logo.measuredHeight - binding.statusLayout.measuredHeight - topInset - dpToPxInt(32)
                                }
                                binding.flCustomLogoContainer.requestLayout()

                                (-1f * (binding.logo.top - dpToPxInt(16) - topInset)).also { deltaY ->
                                    binding.logo.animate()
                                        .translationY(if (deltaY < 0f) deltaY else 0f)
                                        .setStartDelay(200L)
                                        .setDuration(450L)
                                        .setInterpolator(LinearOutSlowInInterpolator())
                                        .withEndAction(FadeInRunnable(this@SplashScreen))
                                        .start()
                                }
                            }
                            else -> {}
                        }
                    }
                }
            }
        }

        // Runs on every start, so coming back to the screen re-checks permissions and retries
        // auth.
        prepareStatusAndPermissions()

        // An exit requested earlier is replayed; exitSplash itself returns if its previous job is
        // still active.
        pendingExitAction?.let(::exitSplash)
    }

    /**
     * Set when a custom logo animation starts; while true, exitSplash stores its action in
     * deferredExitAction instead of running it.
     */
    internal var isNavigationPending = false

    internal var deferredExitAction: (() -> Unit)? = null

    override fun onStop() {
        super.onStop()
        if (shouldFinish) {
            finish()
        }
    }

    /**
     * Steps to show in the permissions wizard: each step whose value stored under its id is below
     * 2, e.g. 0 or 1 keeps it and 2 drops it. Evaluated once on first use.
     */
    private val grantedPermissions: List<Permission> by lazy {
        permissionSteps.filter { permission ->
            (preferencesStore.getInt(permission.id(), 0) == 0 && permission.shouldShowRationale(this)) ||
                preferencesStore.getInt(permission.id(), 0) < 2
        }
    }

    /**
     * Steps not granted at the time of first access; the lazy list is not refreshed later in the
     * same activity.
     */
    private val missingPermissions: List<Permission> by lazy {
        permissionSteps.filterNot { it.isGranted(this) }
    }

    /**
     * Whatever the wizard returns, permissions are not requested again and auth starts. On
     * RESULT_OK each step's grant state is reported, and the fine-location status is stored only
     * when a non-zero value was already saved for that permission.
     */
    private val permissionsWizardLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            needsPermissionRequest = false
            if (result.resultCode == Activity.RESULT_OK) {
                permissionSteps.forEach { step ->
                    splashScreenAnalytics.onPermissionResult(
                        this,
                        step.id(),
                        step.isGranted(this),
                        javaClass.simpleName
                    )
                    if (step.id() == Manifest.permission.ACCESS_FINE_LOCATION &&
                        preferencesStore.getInt(Manifest.permission.ACCESS_FINE_LOCATION, 0) != 0
                    ) {
                        storeLocationPermissionStatus(step.isGranted(this))
                    }
                }
            }
            startAuth()
        }

    /**
     * Each step is built once on first use, so permissionSteps and startAuth check the same
     * instances.
     */
    private val notificationStep by lazy { permissionManager.notificationPermission() }

    private val locationStep by lazy { permissionManager.locationPermission() }

    private val phoneStateStep by lazy { permissionManager.phoneStatePermission() }

    /**
     * Order is notification (API 33 and up), location (always), then phone state (API 28 and up);
     * on an older device only location may remain.
     */
    private val permissionSteps: List<Permission> by lazy {
        buildList {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                add(notificationStep)
            }

            add(locationStep)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                add(phoneStateStep)
            }
        }
    }

    /**
     * Every result entry is reported to analytics; only fine location has its status stored. Auth
     * starts after the system dialog whether or not anything was granted.
     */
    private val permissionsLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { isGranted ->
            isGranted.forEach { (permission, value) ->
                splashScreenAnalytics.onPermissionResult(
                    this,
                    permission,
                    value,
                    javaClass.simpleName
                )
                if (permission == Manifest.permission.ACCESS_FINE_LOCATION) {
                    storeLocationPermissionStatus(value)
                }
            }
            startAuth()
        }

    /**
     * The resolution result is ignored; canAskLocation is cleared so the next askLocation waits
     * for a fix instead of showing the settings dialog again.
     */
    private val locationSettingsLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) {
            canAskLocation = false
            startAuth()
        }

    private fun checkPermissionsThenAuth() {
        // With the debug option set, permissions are skipped but the VPN check in startAuth still
        // applies.
        if (debugManager.readOption(DebugOption.IsSplashPermissionDisabledOption) == true) {
            startAuth(false)
            return
        }

        // The decision waits for the presenter's runWhenDone. The wizard comes first if it is
        // still allowed and has steps. Auth starts directly when the request is no longer needed
        // or nothing is missing. Otherwise a system request goes out.
        splashPresenter.runWhenDone {
            if (needsPermissionRequest && grantedPermissions.isNotEmpty()) {
                permissionsWizardLauncher.launch(
                    PermissionsWizardActivity.createIntent(
                        this,
                        grantedPermissions
                    )
                )
                return@runWhenDone
            }
            if (!needsPermissionRequest || missingPermissions.isEmpty()) {
                startAuth()
                return@runWhenDone
            }
            // A permission that does not exist on the running API level counts as granted, e.g.
            // POST_NOTIFICATIONS below API 33.
            val notificationGranted = (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
            val phoneStateGranted = (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
            val locationGranted = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            // The system request is made when notifications, phone state or location is missing.
            // Only the missing permissions are asked.
            if (!notificationGranted || !phoneStateGranted || !locationGranted) {
                val deniedPermissions = buildList {
                    if (!notificationGranted) add(Manifest.permission.POST_NOTIFICATIONS)
                    if (!phoneStateGranted) add(Manifest.permission.READ_PHONE_STATE)
                    if (!locationGranted) add(Manifest.permission.ACCESS_FINE_LOCATION)
                }.toTypedArray()
                permissionsLauncher.launch(deniedPermissions)
            }
        }
    }

    /**
     * After the update screen returns, splash data is loaded again and passed straight to
     * handleAuthSuccess, so the update check in processAuthResponse is not repeated; a null result
     * counts as a failed attempt.
     */
    private val updateLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            launch {
                val response: LoginData? = splashPresenter.loadSplashData()
                if (response != null) {
                    handleAuthSuccess(response)
                } else {
                    handleRetry()
                }
            }
        }

    /**
     * Used by the dialog retry buttons and reconnects: resets the attempt count, shows
     * "connecting" and posts the handshake with no delay.
     */
    private fun restartSplash() {
        resetRetryCount()
        showStatusText(stringManager.getString(StringRes.connecting))
        scheduleRetry(0)
    }

    /**
     * The text is always replaced first, so a call that returns early still updates what is shown.
     * While a connection dialog is visible the loader is hidden instead of shown.
     */
    private fun showStatusText(text: String) {
        binding.titleText.text = text
        if (isConnectionDialogShown()) {
            hideConnectionLoader()
            return
        }
        if (isLoaderFadingOut) {
            binding.statusLayout.animate()?.cancel()
            isLoaderFadingOut = false
        }
        if (isTextAnimating) {
            return
        }
        // When title and hint are already opaque, only the container fades back in, over 300 ms;
        // if it is already opaque nothing happens.
        if (binding.titleText.alpha == 1f && binding.statusHint.alpha == 1f) {
            if (binding.statusLayout.alpha == 1f) {
                return
            }
            binding.statusLayout.animate()?.cancel()
            isTextAnimating = true
            binding.statusLayout.animate()?.alpha(1f)?.setDuration(300L)?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    isTextAnimating = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    isTextAnimating = false
                }
            })?.start()
            return
        }
        // First showing: the title fades in over 700 ms after a 5000 ms delay, then the hint over
        // 350 ms unless it is already opaque. The flag clears on the last end or on any cancel.
        binding.titleText.animate()?.cancel()
        isTextAnimating = true
        binding.titleText.animate()?.setDuration(700L)?.alpha(1f)?.setStartDelay(5000L)?.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (binding.statusHint.alpha == 1f) {
                    isTextAnimating = false
                } else {
                    binding.statusHint.animate()?.setDuration(350L)?.alpha(1f)?.setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            isTextAnimating = false
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            isTextAnimating = false
                        }
                    })?.start()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                isTextAnimating = false
            }
        })
    }

    /**
     * An empty string stands for no text, which prepareStatusAndPermissions treats as "show
     * connecting".
     */
    private fun statusText() =
        binding.titleText.text?.toString() ?: ""

    /**
     * Sets "connecting" if no status has been shown yet, then re-shows the current text unless a
     * connection dialog covers it, before starting the permission check.
     */
    private fun prepareStatusAndPermissions() {
        if (statusText().isEmpty()) {
            showStatusText(stringManager.getString(StringRes.connecting))
        }
        if (!isConnectionDialogShown()) {
            showStatusText(statusText())
        }
        checkPermissionsThenAuth()
    }

    /**
     * Entered for a logged-in user from startAuth; the loaded data goes through the same handling
     * as a login response from an AuthException.
     */
    override fun onAuth() {
        launch {
            val response: LoginData? = splashPresenter.loadSplashData()
            processAuthResponse(response)
        }
    }

    /**
     * A pending retry is cancelled first so a late retry cannot restart the handshake after a
     * result. When both message and updateLink are non-blank the update screen opens instead of
     * navigating: soft when success is true, hard when false.
     */
    private fun processAuthResponse(response: LoginData?) {
        retryJob?.cancel()
        if (response != null) {
            resetRetryCount()
            if (!response.message.isBlank() && !response.updateLink.isBlank()) {
                updateLauncher.launch(
                    AppUpdateIntents.createIntent(
                        this,
                        response.updateLink,
                        if (response.success) {
                            AppUpdateIntents.UpdateMode.SOFT
                        } else {
                            AppUpdateIntents.UpdateMode.HARD
                        }
                    )
                )
                return
            }
            handleAuthSuccess(response)
        } else {
            handleRetry()
        }
    }

    /**
     * The install referrer is requested on every successful load. A successful response goes to
     * the main screen; otherwise the login flow opens.
     */
    private fun handleAuthSuccess(response: LoginData) {
        initInstallReferrer()
        if (response.success) {
            exitSplashWithSearch(response.flags.openSearchSourcePoint)
            return
        }
        exitWithAuthFlow()
    }

    /**
     * Counts failures: the 1st shows "connecting", the 2nd "reconnecting", each retrying after
     * 2000 ms. On the 3rd the count resets to 0 and, if the network is up, a non-cancelable
     * bad-connection dialog offers another try; with no network it goes the lost-connection path
     * and waits for a reconnect.
     */
    private fun handleRetry() {
        retryJob?.cancel()
        retryCount++
        when (retryCount) {
            1 -> {
                showStatusText(stringManager.getString(StringRes.connecting))
            }
            else -> {
                showStatusText(stringManager.getString(StringRes.reconnecting))
            }
        }
        if (retryCount < 3) {
            scheduleRetry(2.seconds.inWholeMilliseconds)
            return
        }
        retryCount = 0
        if (connectivityObserver.getConnectionState()) {
            val dialog = alertDialog {
                message = stringManager.getString(StringRes.badConnectionMessage)
                configureContent {
                    setCancelable(false)
                    setOnCancel {
                        showStatusText(statusText())
                    }
                }
                configureButtons {
                    addDefaultButton(stringManager.getString(StringRes.tryAgain)) {
                        defaultDialogAnalytics.onDialogAction(ScreenEvent.LoginConnectionError.LoginConnectionErrorOption.LoginConnectionErrorTryAgain)
                        restartSplash()
                    }
                }
            }
            defaultDialogAnalytics.onDialogShown(ScreenEvent.LoginConnectionError)
            showDialogInActivity(dialog, TAG_BAD_CONNECTION)
            return
        }
        onConnectionChanged(false)
    }

    /**
     * Posting always replaces an earlier pending retry, so a 0 ms request overrides a 2000 ms one
     * and two calls never run launchStartFlow twice from the queue.
     */
    private fun scheduleRetry(delayMillis: Long) {
        if (delayedRetryRunnable == null) {
            delayedRetryRunnable = Runnable { launchStartFlow() }
        }
        val runnable = delayedRetryRunnable
        if (runnable != null) {
            mainHandler.removeCallbacks(runnable)
            mainHandler.postDelayed(runnable, delayMillis)
        }
    }

    /**
     * Stops listening for location, prepares the presenter and reports the start, marked "locale"
     * when the intent carries the restart_application extra and "auto" otherwise. The previous
     * hello job is cancelled before a new one starts.
     */
    private fun launchStartFlow() {
        locationCenter.removeListener(this)
        splashPresenter.prepareStart()
        val byLanguage = intent.hasExtra("restart_application")
        splashScreenAnalytics.trackAppStart(locationCenter.lastLocation, if (byLanguage) "locale" else "auto")

        retryJob?.cancel()
        retryJob = launch { splashPresenter.hello() }
    }

    /**
     * Only one location wait runs at a time, and none starts while this activity is already a
     * listener.
     */
    private fun askLocation() {
        if (locationJob?.isActive == true) {
            return
        }
        if (!locationCenter.hasListener(this)) {
            locationJob = launch {
                // If the last location result failed with a resolvable error and asking is still
                // allowed, the settings dialog is shown and this job ends; its result calls
                // startAuth again.
                if (canAskLocation) {
                    val result = locationCenter.getLastResult()?.exception
                    if (result is ResolvableApiException) {
                        locationSettingsLauncher.launch(IntentSenderRequest.Builder(result.resolution).build())
                        return@launch
                    }
                }
                locationCenter.addListener(this@SplashScreen)
                // Both outcomes lead to onLocationChanged, which retries immediately for a fix and
                // after one second for null; the job then keeps waiting for the location result.
                val location = locationCenter.awaitLocation()
                if (location != null) {
                    onLocationChanged(location)
                } else {
                    launch { onLocationChanged(null) }
                }
                locationCenter.awaitLocationResult()
            }
        }
    }

    private fun resetRetryCount() {
        retryCount = 0
    }

    override fun onMessage(message: UiMessage) {
        // nothing to do
    }

    /**
     * Order of checks: the VPN warning (unless skipVpn), then a logged-in user goes to onAuth,
     * then a granted location without any last fix waits for one, and finally the handshake is
     * posted unless a connection dialog is up. Choosing continue in the VPN dialog re-enters with
     * skipVpn.
     */
    private fun startAuth(skipVpn: Boolean = false) {
        val isVpnConnected =
            AppUtils.isVpnConnected(this)
        if (isVpnConnected && !skipVpn) {
            val dialog = alertDialog {
                title = stringManager.getString(StringRes.vpnWarningTitle)
                message = stringManager.getString(StringRes.vpnWarningMessage)
                configureButtons {
                    addButton(stringManager.getString(StringRes.vpnContinue)) {
                        defaultDialogAnalytics.onDialogAction(ScreenEvent.VpnWarning.VpnWarningOption.VpnWarningContinue)
                        startAuth(true)
                    }
                    addDefaultButton(stringManager.getString(StringRes.vpnSettings)) {
                        defaultDialogAnalytics.onDialogAction(ScreenEvent.VpnWarning.VpnWarningOption.VpnWarningTurnOff)
                        openVpnSettings()
                    }
                }
            }
            defaultDialogAnalytics.onDialogShown(ScreenEvent.VpnWarning)
            showDialogInActivity(dialog, TAG_VPN_WARNING)
            return
        }
        if (splashPresenter.isLoggedIn()) {
            onAuth()
            return
        }
        if (locationStep.isGranted(this) && locationCenter.lastLocation == null) {
            askLocation()
            return
        }
        if (!isConnectionDialogShown()) {
            scheduleRetry(0L)
        }
    }

    /**
     * The loader is hidden at once. A second call while the exit job runs is ignored. The action
     * is remembered for replay in onStart and runs only after the presenter's loadQrImage
     * callback, or is parked in deferredExitAction while a logo animation is pending.
     */
    private fun exitSplash(action: () -> Unit) {
        hideConnectionLoader(false)
        if (exitJob?.isActive == true) {
            return
        }
        pendingExitAction = action
        exitJob = launch {
            splashPresenter.loadQrImage {
                // Wait for the custom logo animation before leaving the splash
                if (isNavigationPending) {
                    deferredExitAction = action
                } else {
                    action()
                }
            }
        }
    }

    /**
     * Opens login and marks the splash to finish on its next resume or stop.
     */
    private fun exitWithAuthFlow() {
        exitSplash {
            hideConnectionLoader(false)
            launch { navigationRouter.openLogin(this@SplashScreen) }
            shouldFinish = true
        }
    }

    private fun exitSplashWithSearch(openSearchSourcePoint: Boolean) {
        exitSplash {
            navigateAfterExit(openSearchSourcePoint)
        }
    }

    /**
     * A deep link handled by the presenter replaces the normal route. Otherwise hasPendingData
     * becomes true for a non-empty ride id, a template id or a trips-tab request equal to 1, and
     * source search is disallowed only when a tariff was selected from templateId.
     */
    private fun navigateAfterExit(openSearchSourcePoint: Boolean) {
        hideConnectionLoader(false)
        if (splashPresenter.handleDeepLink(intent)) {
            shouldFinish = true
            return
        }
        var hasPendingData = false
        var allowSourceSearch = true
        val intent = Intent()
        val rideId = rideId
        if (rideId != null &&
            rideId.isNotEmpty()
        ) {
            hasPendingData = true
            intent.putExtra("ride_id_extra", rideId)
        }
        val tariffId = templateId
        if (tariffId != null) {
            val id = tariffId.toLong()
            hasPendingData = true
            allowSourceSearch = false
            splashPresenter.selectTariff(id)
        }
        if (legacyLoginDataHolder.userInfo?.needOpenTripsTab == 1) {
            hasPendingData = true
        }
        launch {
            navigationRouter.openMain(this@SplashScreen, intent, hasPendingData, openSearchSourcePoint, allowSourceSearch)
        }
    }

    /**
     * Opens the system VPN settings; if that throws, auth continues without the VPN check instead
     * of leaving the screen stuck.
     */
    private fun openVpnSettings() {
        try {
            val intent = Intent("android.net.vpn.SETTINGS")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (th: Throwable) {
            startAuth(true)
        }
    }

    /**
     * Only the three connection dialogs count; the VPN warning does not block retries or status
     * text.
     */
    private fun isConnectionDialogShown() =
        isDialogShown(TAG_BAD_CONNECTION) ||
            isDialogShown(TAG_NO_INTERNET) ||
            isDialogShown(TAG_NETWORK_ERROR)

    /**
     * Cancels running text fades first. The animated path fades the status layout over 300 ms
     * unless it is already fading or transparent; the immediate path sets alpha 0 directly, as
     * used on exit.
     */
    private fun hideConnectionLoader(withAnimation: Boolean = true) {
        if (isTextAnimating) {
            binding.statusLayout.animate()?.cancel()
            binding.titleText.animate()?.cancel()
            binding.statusHint.animate()?.cancel()
            isTextAnimating = false
        }
        if (withAnimation) {
            if (isLoaderFadingOut || binding.statusLayout.alpha == 0f) {
                return
            }
            binding.statusLayout.animate()?.cancel()
            isLoaderFadingOut = true
            binding.statusLayout.animate()?.alpha(0f)?.setDuration(300L)?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    isLoaderFadingOut = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    isLoaderFadingOut = false
                }
            })?.start()
        } else {
            binding.statusLayout.alpha = 0f
            isLoaderFadingOut = false
        }
    }

    /**
     * The layout is drawn behind the status and navigation bars, both bars get dark icons in light
     * mode, and the translucent bar flags are cleared by masking them out of the current flags.
     */
    private fun setupFullScreen() {
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (!isDarkThemeUseCase.isDarkMode()) {
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        window.attributes.apply {
            flags = flags and
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION.inv() and
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.inv()
        }
    }

    /**
     * Nothing happens unless the presenter reports permission. Without Google Play services the
     * presenter gets the no-argument callback. A ready client is left alone; otherwise a new one
     * is built and connected.
     */
    private fun initInstallReferrer() {
        if (!splashPresenter.isPermissionGranted()) {
            return
        }
        if (!AppUtils.isGooglePlayServicesAvailable(applicationContext)) {
            splashPresenter.onInstallReferrer()
            return
        }
        referrerClient?.let {
            if (it.isReady) {
                return
            }
        }
        referrerClient = InstallReferrerClient.newBuilder(applicationContext).build()
        val referrerStateListener: InstallReferrerStateListener =
            object : InstallReferrerStateListener {
                // The referrer is read only on an OK response code; a failed read is reported as
                // null. The connection is then closed and the client dropped, ignoring errors from
                // closing.
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    if (referrerClient != null) {
                        var response: ReferrerDetails? = null
                        try {
                            if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                                response = referrerClient?.installReferrer
                            }
                        } catch (exc: Exception) {
                            response = null
                        }
                        splashPresenter.onInstallReferrer(responseCode, response)
                        try {
                            referrerClient?.endConnection()
                            referrerClient = null
                        } catch (th: Throwable) {
                            // nothing to do
                        }
                    }
                }

                override fun onInstallReferrerServiceDisconnected() {
                    // nothing to do
                }
            }
        // If the connection cannot be started, the presenter gets the same no-argument callback
        // used when Play services are missing.
        try {
            referrerClient?.startConnection(referrerStateListener)
        } catch (th: Throwable) {
            splashPresenter.onInstallReferrer()
        }
    }

    /**
     * Resolves the splash background in night, day and current configurations. The branches leave
     * newColor equal to initialColor unless a forced Light or Dark theme disagrees with the system
     * night mode (read from UiModeManager, or isNightMode when it reports neither yes nor no):
     * system night with Light gives day → night, system day with Dark gives night → day. Other
     * themes use the current color with no reveal.
     */
    private fun applyWindowBackground() {
        val nightConfiguration = Configuration(resources.configuration)
        nightConfiguration.uiMode = Configuration.UI_MODE_NIGHT_YES
        var newColor = ContextCompat.getColor(createConfigurationContext(nightConfiguration), ColorRes.splashBackground)
        val dayConfiguration = Configuration(resources.configuration)
        dayConfiguration.uiMode = Configuration.UI_MODE_NIGHT_NO
        val dayColor = ContextCompat.getColor(createConfigurationContext(dayConfiguration), ColorRes.splashBackground)
        val currentColor = ContextCompat.getColor(this, ColorRes.splashBackground)
        var initialColor = ContextCompat.getColor(this, ColorRes.splashBackground)
        val themeMode = getThemeUseCase.theme
        if (themeMode == Theme.Light || themeMode == Theme.Dark) {
            val uiModeManager = ContextCompat.getSystemService(this, UiModeManager::class.java)
            val currentMode = uiModeManager?.nightMode
            if (currentMode == UiModeManager.MODE_NIGHT_YES) {
                if (themeMode == Theme.Light) {
                    initialColor = dayColor
                } else {
                    newColor = currentColor
                }
            } else if (currentMode == UiModeManager.MODE_NIGHT_NO) {
                if (themeMode != Theme.Dark) {
                    newColor = currentColor
                } else {
                    initialColor = newColor
                    newColor = dayColor
                }
            } else if (isNightMode()) {
                if (themeMode == Theme.Light) {
                    initialColor = dayColor
                } else {
                    newColor = currentColor
                }
            } else if (themeMode != Theme.Dark) {
                newColor = currentColor
            } else {
                initialColor = newColor
                newColor = dayColor
            }
        } else {
            newColor = currentColor
        }
        binding.splashMainLayout.setBackgroundColor(newColor)

        if (newColor != initialColor) {
            // Reveal the theme colour over the system-coloured background
            binding.flReveal.post {
                try {
                    binding.flReveal.setBackgroundColor(initialColor)

                    binding.flReveal.show()

                    val revealAnim = ViewAnimationUtils.createCircularReveal(
                        binding.flReveal,
                        binding.flReveal.measuredWidth.div(2),
                        binding.flReveal.measuredHeight.div(2),
                        0f,
                        hypot(
                            binding.flReveal.measuredWidth.toFloat(),
                            binding.flReveal.measuredHeight.toFloat()
                        )
                    )

                    revealAnim.duration = 400L

                    // initialColor is passed to the listener inside an IntRef holder.
                    revealAnim.addListener(ColorAnimatorListener(this, Ref.IntRef().apply { element = initialColor }))

                    revealAnim.start()
                } catch (_: Throwable) {
                }
            }
        }
    }

    /**
     * Dialog tags used both to show each dialog and to ask isDialogShown whether it is visible.
     */
    companion object {
        private const val TAG_BAD_CONNECTION = "BAD_CONNECTION_DIALOG_TAG"
        private const val TAG_NO_INTERNET = "NO_INTERNET_ACCESS_DIALOG_TAG"
        private const val TAG_NETWORK_ERROR = "NETWORK_ERROR_DIALOG_TAG"
        private const val TAG_VPN_WARNING = "WARN_VPN_DIALOG_TAG"
    }
}
