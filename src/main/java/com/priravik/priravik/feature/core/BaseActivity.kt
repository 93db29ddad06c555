/*
 * Base screen behaviour for every activity that extends it: lifecycle flags, a connectivity
 * watcher, location permission and location-enable dialogs, a GNSS status callback, and a loader
 * that can come back after recreation. In onCreate, the GNSS callback is registered and the
 * main-thread handler is created, then the connectivity flow is started; each connection change
 * goes through onConnectionChanged. That method schedules or cancels a delayed no-connection
 * snackbar and, if a subclass opts in, a delayed network error dialog. The location flow runs
 * handleLocationPermissions, then requestLocationPermission or a settings resolution, and returns
 * through onRequestPermissionsResult or onActivityResult to onLocationEnabled. Dialogs are found
 * again by fixed tags, so showing, checking and dismissing them must use the same tag constants.
 */
package com.priravik.priravik.feature.core

import app.analytics.DialogAnalyticsListener
import app.analytics.ScreenEventHandler
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.GnssStatus
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.domain.notifications.LoginCompletenessChecker
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.material.snackbar.Snackbar
import com.priravik.feature.widget.PriravikProgressBar
import connectivity.ConnectivityObserver
import app.dialog2.alertDialog
import app.dialog3.ScreenEvent
import app.text.dialPhone
import app.text.openDeepLink
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.linkitems.LinkItem
import app.logging3.logInfoTagged
import app.logging3.logSevereError
import app.messages.MessageListener
import app.messages.UiMessage
import app.settings2.BooleanParameters
import app.settings2.IntParameters
import app.settings2.ObjectParameters
import app.settings2.StringParameters
import app.payment.usecase.FetchPaymentMethodsUseCase
import app.push.display.DisplayPushDialogHelper
import res.StringRes
import app.snackbar.DisplaySnackHelper
import app.snackbar.SnackDatasetBuilder
import sound.SoundManager
import app.data.local.TripCache
import app.ui.commitDialog
import app.ui.showDialogInActivity
import utils.AppSettingsNavigator
import app.applinks.AppUtils
import attrs.AttrIds
import app.res.ResourceIds

/**
 * Subclasses shape the shared behaviour by overriding the open hooks, such as
 * shouldShowNetworkErrorDialog, onDialogRetry, getDialogTitle, getDialogMessage, finishWithOk and
 * lifecycleState. As a MessageListener, it also receives UiMessage objects.
 */
abstract class BaseActivity : FeatureBaseActivity(), MessageListener {

    /**
     * Set only through setProgressBar; while it is null, showLoader and hideLoader still update
     * the loading flag but show nothing.
     */
    private var progressBar: PriravikProgressBar? = null
    /**
     * True from showLoader until hideLoader. It is saved under "loadingSaveState", restored in
     * onCreate, and checked in onResume, where true shows the loader again with no text.
     */
    private var loading: Boolean = false

    /**
     * Non-null while the no-connection snackbar exists; while it is shown, showSnackbar returns
     * null and shows no other snackbar.
     */
    private var noConnectionSnackbar: Snackbar? = null
    /**
     * Created on the main looper in onCreate; until then, every mainHandler?. call in this class
     * is skipped.
     */
    private var mainHandler: Handler? = null
    /**
     * Created once and then reused; it is posted on the content view, and removing it before each
     * post restarts the delay.
     */
    private var noConnectionSnackRunnable: Runnable? = null
    /**
     * Non-null only while a delayed network error dialog is pending; it is cleared when it runs,
     * on reconnect, and in onDestroy.
     */
    private var networkErrorDialogRunnable: Runnable? = null

    /**
     * Built lazily once, so that unregistering passes the same instance that was registered.
     */
    private var gnssCallback: GnssStatus.Callback? = null

    /**
     * Written only by the lifecycle overrides below; started and destroyed are exposed through
     * isStarted and isDestroyed.
     */
    private var started = false
    private var stopped = false
    private var resumed = false
    private var paused = false
    private var destroyed = false

    private var toolbar: Toolbar? = null
    /**
     * Makes alignTitleToLeftEdge run its pass at most once; onCreate resets it.
     */
    private var titleAlignedToLeft = false

    /**
     * Read from RIDE_ID_EXTRA in onCreate and onNewIntent; a new intent without that extra sets it
     * back to null.
     */
    protected var rideId: String? = null
        private set

    @Inject
    lateinit var displaySnackHelper: DisplaySnackHelper

    @Inject
    lateinit var displayPushDialogHelper: DisplayPushDialogHelper

    @Inject
    lateinit var soundManager: SoundManager

    @Inject
    lateinit var longSystemParameterUseCase: StringParameters

    @Inject
    lateinit var getBooleanSystemParameterUseCase: BooleanParameters

    @Inject
    lateinit var getIntSystemParameterUseCase: IntParameters

    @Inject
    lateinit var stringSystemParameterUseCase: ObjectParameters

    @Inject
    lateinit var isUserAuthorizedUseCase: LoginCompletenessChecker

    @Inject
    lateinit var userUseCase: TripCache

    @Inject
    lateinit var sessionUseCase: FetchPaymentMethodsUseCase

    /**
     * Gets screen-level events, mostly tagged with the concrete class's simpleName and a "dialog"
     * or "snack" label.
     */
    @Inject
    lateinit var baseActivityAnalytics: ScreenEventHandler

    @Inject
    lateinit var defaultDialogAnalytics: DialogAnalyticsListener

    /**
     * onCreate reads it to start the connection flow, so injection must finish before then;
     * reading a lateinit property before it is set throws.
     */
    @Inject
    lateinit var connectivityObserver: ConnectivityObserver

    /**
     * From the "template_id" long extra, where -1 means null: an extra of 42 gives 42, an extra of
     * -1 gives null, and no extra leaves it null.
     */
    var templateId: Long? = null
        private set

    /**
     * The connectivity flow is collected only while the lifecycle is at least this state; with the
     * default RESUMED, collection stops on pause and restarts on resume.
     */
    protected open val lifecycleState: Lifecycle.State = Lifecycle.State.RESUMED

    /**
     * Every event first hides the snackbar and cancels its pending post. For example, a disconnect
     * at 0 s schedules the snackbar and maybe the dialog at 6 s; a reconnect at 3 s cancels both,
     * so nothing appears. A reconnect after 6 s instead dismisses what was shown.
     */
    open fun onConnectionChanged(isConnected: Boolean) {
        hideNoConnectionSnackbar()
        if (isConnected) {
            // A pending dialog being cancelled is reported through onScreenShown before the
            // runnable is removed.
            if (networkErrorDialogRunnable != null) {
                baseActivityAnalytics.onScreenShown(javaClass.simpleName)
                networkErrorDialogRunnable?.let { mainHandler?.removeCallbacks(it) }
                networkErrorDialogRunnable = null
            }
            if (isDialogShown(NETWORK_ERROR_DIALOG_TAG)) {
                dismissDialog(NETWORK_ERROR_DIALOG_TAG)
                baseActivityAnalytics.onScreenHidden(javaClass.simpleName)
            }
        } else {
            showNoConnectionSnackbar()
            // This runs only when the subclass opts in (the base returns false) and no network
            // error dialog is already shown.
            if (shouldShowNetworkErrorDialog() && !isDialogShown(NETWORK_ERROR_DIALOG_TAG)) {
                // Shows the network error dialog if the connection is still missing after the delay
                mainHandler?.postDelayed(
                    Runnable {
                        // The connection state is checked again when the runnable fires, so the
                        // dialog is skipped if the connection is back by then.
                        if (!connectivityObserver.getConnectionState()) {
                            baseActivityAnalytics.onItemClick(javaClass.simpleName, "dialog")
                            showNetworkErrorDialog()
                        }
                        // Cleared whether or not the dialog was shown, so a later loss can
                        // schedule again and a reconnect finds nothing pending.
                        networkErrorDialogRunnable = null
                    }
                        .also { networkErrorDialogRunnable = it },
                    NETWORK_ERROR_DIALOG_DELAY_MS
                )
            }
        }
    }

    override fun onMessage(message: UiMessage) {
        // Shows every incoming UiMessage through displayPushDialogHelper.show4 on this activity.
        displayPushDialogHelper.show4(this, message)
    }

    /**
     * Called after the location settings request returns and after a granted permission once
     * location is on. It registers the GNSS callback and starts a coroutine that awaits a location
     * result, then discards it.
     */
    protected open fun onLocationEnabled() {
        logInfoTagged(this, LOG_TAG, "ON LOCATION ENABLED $this")
        setGnssListenerEnabled(true)
        launch {
            locationCenter.awaitLocationResult()
        }
    }

    /**
     * Runs when the retry button is pressed or when the network error dialog is cancelled; the
     * base does nothing.
     */
    protected open fun onDialogRetry() {}

    protected open fun initViews() = logInfoTagged(this, LOG_TAG, "INIT VIEWS $this")

    protected open fun setViewListeners() = logInfoTagged(this, LOG_TAG, "SET VIEWS LISTENERS $this")

    protected open fun onDisplay() = logInfoTagged(this, LOG_TAG, "DISPLAY $this")

    /**
     * While this returns false, going offline only schedules the snackbar.
     */
    protected open fun shouldShowNetworkErrorDialog() = false

    /**
     * Called at the start of onStop, before the lifecycle flags change.
     */
    protected open fun cancelBackgroundTasks() = logInfoTagged(this, LOG_TAG, "CANCEL BACKGROUND TASKS")

    /**
     * Called from the GNSS callback after its own dialog handling: true from onStarted, false from
     * onStopped.
     */
    protected open fun onGpsStateChanged(enabled: Boolean): Unit = logInfoTagged(this, LOG_TAG, "ON GPS CHANGED ($enabled) $this")

    /**
     * Checked only while no snackbar runnable exists yet.
     */
    protected open fun shouldShowNoConnectionSnack() = true

    /**
     * The base asks with 3001 (permission missing) and 3003 (location switched off); the title is
     * empty unless a subclass overrides it.
     */
    protected open fun getDialogTitle(id: Int) = ""

    protected open fun getDialogMessage(id: Int) = stringManager.getString(StringRes.default_dialog_message)

    /** Set while a city picked on this screen loads: the login's answer for it then ends the screen ([finishWithOk]). */
    private var cityChangePending = false

    /**
     * The flag is set before the request, so an onAuth arriving afterwards sees it; the loader
     * shown here is not hidden by onAuth.
     */
    open fun changeCity(cityId: Int) {
        showLoader(stringManager.getString(StringRes.changing_city))
        cityChangePending = true
        authPresenter.changeCity(cityId, true)
    }

    /**
     * Without a pending city change the login answer is ignored; clearing the flag first means a
     * second answer does not call finishWithOk again.
     */
    override fun onAuth() {
        if (cityChangePending) {
            cityChangePending = false
            finishWithOk()
        }
    }

    /** The city changed (its login answer is in): a screen that picked it closes here. */
    open fun finishWithOk() {}

    protected fun openLocationSettings() {
        // Any exception from startActivity, such as no activity handling the intent, is swallowed.
        runCatching {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
    }

    /**
     * Returns true only when fine location permission is held and location is on. Otherwise it
     * shows a non-cancelable dialog and returns false: the location-off dialog under its own tag,
     * so GNSS onStarted can dismiss it, or the permission dialog under ACTIVITY_DIALOG_TAG, which
     * showLoader dismisses.
     */
    fun handleLocationPermissions(): Boolean {
        if (AppUtils.hasFineLocationPermission(applicationContext)) {
            return if (AppUtils.isLocationEnabled(this, debugManager)) true
            else {
                baseActivityAnalytics.onDismiss()
                defaultDialogAnalytics.onDialogShown(ScreenEvent.GeoPermissionSystem)
                alertDialog {
                    title = getDialogTitle(3003)
                    message = getDialogMessage(3003)

                    configureContent {
                        setCancelable(false)
                    }

                    configureButtons {
                        addButton(stringManager.getString(StringRes.location_dialog_cancel)) {
                            defaultDialogAnalytics.onDialogAction(ScreenEvent.GeoPermissionSystem.GeoPermissionSystemOption.GeoPermissionSystemLater)
                            baseActivityAnalytics.onConfirm(false)
                        }
                        addDefaultButton(stringManager.getString(StringRes.location_dialog_allow)) {
                            defaultDialogAnalytics.onDialogAction(ScreenEvent.GeoPermissionSystem.GeoPermissionSystemOption.GeoPermissionSystemSettings)
                            baseActivityAnalytics.onConfirm(true)
                            // Awaits the location result off the click, then chooses the next step
                            // on the main thread.
                            launch {
                                val result = locationCenter.awaitLocationResult()
                                withContext(Dispatchers.Main) {
                                    when {
                                        // No result opens the system location settings.
                                        result == null -> {
                                            openLocationSettings()
                                        }
                                        // handleError runs first, so the type check happens only
                                        // if it returns true. A resolvable error starts the system
                                        // resolution, whose result reaches onActivityResult with
                                        // LOCATION_SETTINGS_REQUEST_CODE.
                                        locationCenter.handleError(result) && result.data is ResolvableApiException -> {
                                            try {
                                                (result.data as? ResolvableApiException)?.startResolutionForResult(this@BaseActivity, LOCATION_SETTINGS_REQUEST_CODE)
                                            } catch (t: Throwable) {
                                                // If the resolution cannot start, the error is
                                                // logged and the settings screen opens instead.
                                                logSevereError(this, t)
                                                openLocationSettings()
                                            }
                                        }
                                        else -> {
                                            openLocationSettings()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }.commitDialog(
                    supportFragmentManager,
                    LOCATION_ENABLE_IN_PHONE_PREFERENCES_DIALOG_TAG,
                )
                // Location is off; the caller is expected to continue from onActivityResult or a
                // later GNSS onStarted.
                false
            }
        } else {
            // Permission is missing: same dialog flow, but the allow button goes to
            // requestLocationPermission.
            baseActivityAnalytics.onDismiss()
            defaultDialogAnalytics.onDialogShown(ScreenEvent.GeoPermissionSystem)
            alertDialog {
                title = getDialogTitle(3001)
                message = getDialogMessage(3001)

                configureContent {
                    setCancelable(false)
                }

                configureButtons {
                    addButton(stringManager.getString(StringRes.location_dialog_cancel)) {
                        defaultDialogAnalytics.onDialogAction(ScreenEvent.GeoPermissionSystem.GeoPermissionSystemOption.GeoPermissionSystemLater)
                        baseActivityAnalytics.onConfirm(false)
                    }
                    addDefaultButton(stringManager.getString(StringRes.location_dialog_allow)) {
                        defaultDialogAnalytics.onDialogAction(ScreenEvent.GeoPermissionSystem.GeoPermissionSystemOption.GeoPermissionSystemSettings)
                        baseActivityAnalytics.onConfirm(true)
                        // requestLocationPermission decides between the system prompt and the app
                        // settings screen.
                        requestLocationPermission()
                    }
                }
            }.commitDialog(
                supportFragmentManager,
                ACTIVITY_DIALOG_TAG,
            )
            return false
        }
    }

    @SuppressLint("MissingPermission")
    protected fun setGnssListenerEnabled(enable: Boolean) {
        // Returns early without a location manager or without fine permission; this applies to
        // disabling as well as enabling.
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return
        if (!AppUtils.hasFineLocationPermission(applicationContext)) {
            return
        }
        if (gnssCallback == null) {
            gnssCallback =
                object : GnssStatus.Callback() {
                    override fun onStarted() {
                        // GNSS starting means location is on, so a visible location-off dialog is
                        // dismissed.
                        if (isDialogShown(LOCATION_ENABLE_IN_PHONE_PREFERENCES_DIALOG_TAG)) {
                            dismissDialog(LOCATION_ENABLE_IN_PHONE_PREFERENCES_DIALOG_TAG)
                        }
                        onGpsStateChanged(true)
                    }

                    override fun onStopped() {
                        // When GNSS stops and no location-off dialog is shown, the location check
                        // runs again, but only with permission held and this screen on top; it may
                        // then show the dialog.
                        if (!isDialogShown(LOCATION_ENABLE_IN_PHONE_PREFERENCES_DIALOG_TAG)) {
                            if (AppUtils.hasFineLocationPermission(applicationContext) &&
                                AppUtils.isActivityOnTop(applicationContext, this@BaseActivity.javaClass)
                            ) {
                                handleLocationPermissions()
                            }
                        }

                        onGpsStateChanged(false)
                    }
                }
        }

        // Register and unregister failures are logged, not thrown.
        runCatching {
            // The handler only matters when registering; unregistering needs just the callback.
            val handler: android.os.Handler? = if (enable) {
                mainHandler
            } else {
                null
            }
            if (enable) {
                gnssCallback?.let { locationManager.registerGnssStatusCallback(it, handler) }
            } else {
                gnssCallback?.let { locationManager.unregisterGnssStatusCallback(it) }
            }
        }.onFailure { t -> logSevereError(this, t) }
    }

    /**
     * True from onStart until onStop.
     */
    open fun isStarted(): Boolean {
        return started
    }

    /**
     * Returns this class's flag, which becomes true in onDestroy only after super.onDestroy has
     * returned.
     */
    override fun isDestroyed(): Boolean {
        return destroyed
    }

    /**
     * Only rideId is refreshed from the new intent; templateId keeps its onCreate value.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        parseRideId(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The callback is registered before mainHandler exists; the handler is created on the next
        // line.
        setGnssListenerEnabled(true)
        mainHandler = Handler(Looper.getMainLooper())
        logInfoTagged(this, LOG_TAG, "ON CREATE $this")

        if (savedInstanceState != null) {
            loading = savedInstanceState.getBoolean("loadingSaveState")
        }
        if (intent != null && intent.hasExtra("template_id")) {
            val extra: Long = intent.getLongExtra("template_id", -1)
            // The second read gives the same value as extra.
            templateId = if (extra == -1L) null else intent.getLongExtra("template_id", -1)
        }
        parseRideId(intent)

        titleAlignedToLeft = false

        // Starts the flow from onCreate in lifecycleScope; each emission goes through
        // onConnectionChanged.
        connectivityObserver.isConnected()
            .flowWithLifecycle(lifecycle, lifecycleState)
            .onEach { isConnected -> onConnectionChanged(isConnected) }
            .launchIn(lifecycleScope)
    }

    /**
     * A null intent leaves rideId unchanged; an intent without the extra sets it to null.
     */
    private fun parseRideId(intent: Intent?) {
        intent?.let {
            rideId = it.getStringExtra(RIDE_ID_EXTRA)
        }
    }

    /** Shows or hides the screen's toolbar and action bar. */
    open fun setToolbarVisible(visible: Boolean) {
        toolbar?.visibility = if (visible) View.VISIBLE else View.GONE
        supportActionBar?.let { if (visible) it.show() else it.hide() }
    }

    /** Whether the screen is left out of the permission checks; the permission wizard is not. */
    open fun shouldSkipPermissionCheck(): Boolean = true

    override fun onStart() {
        super.onStart()

        // Calls baseActivityAnalytics.onRequestPermissions with this activity each time the screen
        // starts.
        baseActivityAnalytics.onRequestPermissions(this)

        started = true
        stopped = false

        logInfoTagged(this, LOG_TAG, "ON START $this")

        // Runs on each start, but does its pass at most once per instance.
        alignTitleToLeftEdge()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The "loadingSaveState" key is read back in onCreate. rideId is also written under
        // RIDE_ID_EXTRA, while onCreate reads rideId from the intent.
        outState.putBoolean("loadingSaveState", loading)
        outState.putString(RIDE_ID_EXTRA, rideId)
        logInfoTagged(this, LOG_TAG, "ON SAVE INSTANCE STATE $this")
    }

    /**
     * The order matters: hooks and flags first, then the keyboard and loader, then super.onStop
     * last. hideLoader here clears loading.
     */
    override fun onStop() {
        baseActivityAnalytics.onOpenSettings(this)

        cancelBackgroundTasks()

        stopped = true
        started = false

        hideKeyboard()
        hideLoader()

        logInfoTagged(this, LOG_TAG, "ON STOP $this")
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
        // Removing the pending dialog runnable stops it from firing after destruction; GNSS
        // updates stop next.
        networkErrorDialogRunnable?.let { mainHandler?.removeCallbacks(it) }
        networkErrorDialogRunnable = null
        setGnssListenerEnabled(false)
        logInfoTagged(this, LOG_TAG, "ON DESTROY $this")
    }

    /**
     * Acts only on a DialogFragment with that tag. dismissAllowingStateLoss lets it work after
     * state is saved, and any error is swallowed.
     */
    protected fun dismissDialog(tag: String) {
        logInfoTagged(this, LOG_TAG, "HIDE DIALOG $this")
        runCatching {
            val fragment = supportFragmentManager.findFragmentByTag(tag)
            if (fragment is DialogFragment) {
                fragment.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Does nothing when finishing, when an argument is null, when the fragment is already added,
     * or when the tag is taken. The pending transactions run at once, so a lookup right after the
     * call finds the dialog.
     */
    protected fun showDialogFragment(fragmentManager: FragmentManager?, dialogFragment: DialogFragment?, dialogId: String?) {
        if (!isFinishing) {
            runCatching {
                if (fragmentManager != null && dialogFragment != null && !dialogFragment.isAdded &&
                    fragmentManager.findFragmentByTag(dialogId) == null
                ) {
                    val transaction = fragmentManager.beginTransaction()
                    transaction.add(dialogFragment, dialogId)
                    transaction.commitAllowingStateLoss()
                    fragmentManager.executePendingTransactions()
                }
            }.onFailure { t -> logSevereError(this, t) }
        }
    }

    /**
     * Returns null, with no snackbar shown, when the no-connection snackbar is shown or there is no
     * content view.
     */
    open fun showSnackbar(block: SnackDatasetBuilder.() -> Unit): Snackbar? {
        // A null no-connection snackbar counts as not shown.
        if (noConnectionSnackbar?.isShown != true) {
            val contentView = getContentView() ?: return null
            return displaySnackHelper.show(this, contentView, block)
        } else {
            return null
        }
    }

    /**
     * A failed link shows "action failed", unless the no-connection snackbar is showing, in which
     * case the message is dropped.
     */
    protected fun handleDeepLink(linkItem: LinkItem) {
        val success =
            openDeepLink(
                this,
                linkItem.customUrl,
                buildConfiguration.packageName,
                linkItem.isInside,
            )
        if (!success) {
            showSnackbar {
                setMessage(stringManager.getString(StringRes.action_failed))
            }
        }
    }

    /**
     * Applies the theme's loader background at once; null is stored and nothing is styled.
     */
    protected fun setProgressBar(value: PriravikProgressBar?) {
        progressBar = value
        applyLoaderStyle(value)
    }

    protected fun getProgressBar(): PriravikProgressBar? {
        return progressBar
    }

    /**
     * ACTIVITY_DIALOG_TAG also covers the location permission dialog.
     */
    protected fun dismissActivityDialog() {
        dismissDialog(ACTIVITY_DIALOG_TAG)
    }

    /**
     * Any activity-tagged dialog is dismissed before the loader appears; the text may be null, as
     * from onResume.
     */
    fun showLoader(text: String?) {
        dismissActivityDialog()
        progressBar?.show(this, text, false)
        loading = true
    }

    /**
     * Clears loading even when no progress bar is set.
     */
    open fun hideLoader() {
        progressBar?.hide(this)
        loading = false
    }

    /**
     * True only for a DialogFragment that is added, not detached and not being removed; any error
     * gives false.
     */
    protected fun isDialogShown(tag: String): Boolean = runCatching {
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        fragment is DialogFragment &&
                fragment.isAdded &&
                !fragment.isDetached &&
                !fragment.isRemoving
    }.getOrDefault(false)

    protected fun isLoading(): Boolean {
        return loading
    }

    private fun applyLoaderStyle(view: PriravikProgressBar?) {
        // Falls back to transparent when the theme lacks loaderBackgroundColor.
        view?.setLoaderBackgroundColor(AppUtils.resolveThemeColor(this, AttrIds.loaderBackgroundColor, Color.TRANSPARENT))
    }

    /**
     * When super allows the skin, the view with id progress_bar is restyled if it is a
     * PriravikProgressBar; that view is not stored in progressBar.
     */
    override fun applySkin(layoutView: View): Boolean {
        val canApply = super.applySkin(layoutView)
        if (canApply) {
            runCatching {
                val rawView = findViewById<View?>(ResourceIds.progress_bar)
                applyLoaderStyle(rawView as? PriravikProgressBar)
            }
        }
        return canApply
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
        paused = true
        resumed = false
        logInfoTagged(this, LOG_TAG, "ON PAUSE $this")
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        resumed = true
        paused = false

        // Re-showing the loader also dismisses any dialog under ACTIVITY_DIALOG_TAG.
        if (loading) {
            showLoader(null)
        }

        logInfoTagged(this, LOG_TAG, "ON RESUME $this")
    }

    /**
     * alignTitleToLeftEdge reads the toolbar through this method, so an override changes which
     * toolbar it adjusts.
     */
    open fun getToolbar(): Toolbar? {
        return toolbar
    }

    open fun setToolbar(toolbar: Toolbar?) {
        this.toolbar = toolbar
    }

    /** The screen's toolbar, as its layout gives it: the one getToolbar returns. */
    protected fun initToolbar(toolbar: Toolbar?) = setToolbar(toolbar)

    /**
     * Sets every direct TextView child of the toolbar to vertically centred gravity and centred
     * text alignment. With no toolbar the flag stays false and the next onStart tries again.
     */
    private fun alignTitleToLeftEdge() {
        if (titleAlignedToLeft || getToolbar() == null) return

        val toolbar = getToolbar()
        val childCount = toolbar?.childCount ?: 0

        for (i in 0 until childCount) {
            val v = getToolbar()?.getChildAt(i)
            if (v is TextView) {
                v.gravity = Gravity.CENTER_VERTICAL
                v.textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
        }
        titleAlignedToLeft = true
    }

    /** The status bar colour of the screen's theme. */
    open val statusBarColor: Int
        get() = AppUtils.resolveThemeColor(this, android.R.attr.statusBarColor, Color.TRANSPARENT)

    /**
     * Writes the window's status bar colour directly; statusBarColor is not consulted.
     */
    fun applyStatusBarColor(color: Int) {
        window.statusBarColor = color
    }

    /**
     * showSnackbar attaches to this view; the no-connection post and its cancel look up
     * android.R.id.content directly instead.
     */
    open fun getContentView(): View? {
        return findViewById(android.R.id.content)
    }

    /**
     * The call button is added only when a call-centre number exists. Cancelling the dialog counts
     * as a retry. The dialog's tag is what onConnectionChanged checks and dismisses.
     */
    protected fun showNetworkErrorDialog() {
        val phone = legacyLoginDataHolder.authData?.callCenterNumber.orEmpty()
        val builder = alertDialog {
            title = stringManager.getString(StringRes.network_error_title)
            message = stringManager.getString(StringRes.network_error_message)

            configureContent {
                setOnCancel {
                    onDialogRetry()
                    baseActivityAnalytics.onScreenHidden(this::class.java.simpleName)
                }
            }

            configureButtons {
                addButton(stringManager.getString(StringRes.retry)) {
                    defaultDialogAnalytics.onDialogAction(ScreenEvent.ConnectionFail.ConnectionFailOption.ConnectionFailRepeat)
                    onDialogRetry()
                    baseActivityAnalytics.onButtonClick(this::class.java.simpleName, "dialog")
                }
                if (phone.isNotEmpty()) {
                    addDefaultButton(stringManager.getString(StringRes.call)) {
                        defaultDialogAnalytics.onDialogAction(ScreenEvent.ConnectionFail.ConnectionFailOption.ConnectionFailCall)
                        // Exceptions from the analytics call or from callPhone show the "action
                        // failed" snackbar; callPhone also shows it when dialing returns a
                        // failure.
                        runCatching {
                            baseActivityAnalytics.onItemSelected(this::class.java.simpleName, "dialog")
                            callPhone(legacyLoginDataHolder.authData?.callCenterNumber.orEmpty())
                        }
                            .onFailure {
                                showSnackbar {
                                    setMessage(stringManager.getString(StringRes.action_failed))
                                }
                            }
                    }
                }
            }
        }
        defaultDialogAnalytics.onDialogShown(ScreenEvent.ConnectionFail)
        showDialogInActivity(builder, NETWORK_ERROR_DIALOG_TAG)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result code for this request, including a cancelled one, leads to onLocationEnabled.
        if (requestCode == LOCATION_SETTINGS_REQUEST_CODE) {
            onLocationEnabled()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // An empty result array, as from an interrupted request, is ignored; otherwise only
            // the first entry decides.
            if (grantResults.isNotEmpty()) {
                baseActivityAnalytics.onPermissionsResult(arrayOf(*permissions), grantResults, javaClass.simpleName)
                val isGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED
                storeLocationPermissionStatus(isGranted)
                when {
                    isGranted -> {
                        // A grant runs the location check again; onLocationEnabled runs only if
                        // location is already on, otherwise the location-off dialog appears.
                        if (handleLocationPermissions()) {
                            onLocationEnabled()
                        }
                    }
                    else -> {}
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // Opens the app settings when the permission can no longer be requested from the system
    private fun requestLocationPermission() {
        // True unless the stored status is DENIED. For example, on the first request the status is
        // UNKNOWN, so the system prompt is used. After a denial where the system no longer shows a
        // rationale, the status is DENIED, so the app settings open instead.
        val hasStorePermissionByUser = preferencesStore.getInt(LOCATION_PERMISSION_STATUS, UNKNOWN) != DENIED
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) && !hasStorePermissionByUser) {
            AppSettingsNavigator.navigate(this)
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION_REQUEST_CODE)
        }
    }

    /**
     * Stores DENIED only when the permission was refused and no rationale would be shown; any
     * other outcome resets the status to UNKNOWN.
     */
    protected fun storeLocationPermissionStatus(isGranted: Boolean) {
        preferencesStore.putInt(
            LOCATION_PERMISSION_STATUS,
            if ((!isGranted && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))) DENIED else UNKNOWN,
        )
    }

    /**
     * Needs a focused view at call time. With a handler, the request waits delayMillis and runs
     * only if the view is still attached to a window.
     */
    protected fun showSoftKeyboard(handler: Handler? = null, delayMillis: Int = 0) {
        val view = currentFocus ?: return
        val showKeyboardTask =
            Runnable {
                if (view.isAttachedToWindow) {
                    (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)
                        ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
                }
            }
        if (handler != null) {
            handler.postDelayed(showKeyboardTask, delayMillis.toLong())
        } else {
            showKeyboardTask.run()
        }
    }

    /**
     * dialPhone reports failure through its Result; a failure shows the "action failed" snackbar.
     */
    private fun callPhone(phoneNumber: String) {
        if (dialPhone(this, phoneNumber).exceptionOrNull() != null) {
            showSnackbar {
                setMessage(stringManager.getString(StringRes.action_failed))
            }
        }
    }

    /**
     * Does nothing while a snackbar exists. If showSnackbar returns null, for lack of a content
     * view, the field stays null and the next post tries again.
     */
    private fun showNoConnectionSnackbarNow() {
        if (noConnectionSnackbar == null) {
            val phone = legacyLoginDataHolder.authData?.callCenterNumber.orEmpty()
            noConnectionSnackbar =
                showSnackbar {
                    setMessage(if (phone.isBlank()) stringManager.getString(StringRes.no_connection) else stringManager.getString(StringRes.no_connection_with_call))
                    setDuration(Snackbar.LENGTH_INDEFINITE)
                    if (phone.isNotBlank()) {
                        // The call button also cancels the pending network error dialog post, then
                        // dials.
                        setButton(stringManager.getString(StringRes.call)) {
                            baseActivityAnalytics.onItemSelected(this::class.java.simpleName, "snack")
                            networkErrorDialogRunnable?.let { mainHandler?.removeCallbacks(it) }
                            callPhone(phone)
                        }
                    }
                }
            // Tapping the snackbar body dismisses it and clears the field.
            noConnectionSnackbar?.view?.setOnClickListener { hideNoConnectionSnackbar() }
            noConnectionSnackbar?.let {
                baseActivityAnalytics.onItemClick(this::class.java.simpleName, "snack")
            }
        }
    }

    private fun hideNoConnectionSnackbar() {
        // Cancels a pending post but keeps the runnable for reuse.
        findViewById<View>(android.R.id.content)?.removeCallbacks(noConnectionSnackRunnable)
        noConnectionSnackbar?.dismiss()
        noConnectionSnackbar = null
    }

    private fun showNoConnectionSnackbar() {
        if (shouldShowNoConnectionSnack() && noConnectionSnackRunnable == null) {
            noConnectionSnackRunnable =
                Runnable {
                    showNoConnectionSnackbarNow()
                }
        }
        // Removing before posting restarts the 6000 ms wait on each disconnect event: events at 0
        // s and 4 s show the snackbar at 10 s.
        findViewById<View>(android.R.id.content)?.removeCallbacks(noConnectionSnackRunnable)
        findViewById<View>(android.R.id.content)?.postDelayed(noConnectionSnackRunnable, NO_CONNECTION_SNACK_DELAY_MS)
    }

    protected fun hideKeyboard() {
        val view = currentFocus
        // With no focused view there is nothing to hide.
        if (view != null) {
            val service: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
            service.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    companion object {
        /**
         * Request codes for the settings resolution and the permission prompt; onActivityResult
         * and onRequestPermissionsResult compare against them.
         */
        val LOCATION_SETTINGS_REQUEST_CODE = 10
        val LOCATION_PERMISSION_REQUEST_CODE = 0
        val LOG_TAG = "com.priravik.priravik.activity"
        val brariTixKey = "meet_point"

        private const val RIDE_ID_EXTRA = "ride_id_extra"
        /**
         * Both the snackbar and the network error dialog wait 6000 ms after a connection loss.
         */
        private const val NO_CONNECTION_SNACK_DELAY_MS = 6000L
        private const val NETWORK_ERROR_DIALOG_DELAY_MS = 6000L

        private const val ACTIVITY_DIALOG_TAG = "ACTIVITY_DIALOG_TAG"
        private const val NETWORK_ERROR_DIALOG_TAG = "NETWORK_ERROR_DIALOG_TAG"
        private const val LOCATION_ENABLE_IN_PHONE_PREFERENCES_DIALOG_TAG = "LOCATION_ENABLE_IN_PHONE_PREFERENCES_DIALOG_TAG"

        /**
         * Preference key and stored values for the permission status; only DENIED makes
         * requestLocationPermission open the app settings.
         */
        private const val LOCATION_PERMISSION_STATUS = "locationPermissionStatus"
        private const val UNKNOWN = -1
        private const val DENIED = 0
    }
}
