/*
 * Abstract base for screens that ties the activity lifecycle to an auth presenter, socket messages
 * and a coroutine scope. onCreate attaches the presenter and creates a SupervisorJob. onStart and
 * onStop add and remove the auth observer and the socket listener, and onDestroy cancels the job.
 * Uncaught coroutine failures arrive through ActivityExceptionHandler in handleCoroutineError,
 * which logs them and posts onError to the UI thread. For RestartAppException, onError relaunches
 * the app unless tracking runs. setLayoutSafely sets the content view and, on failure, finishes or
 * restarts once per launch session; on success it styles the navigation bar.
 */
package com.priravik.priravik.feature.core

import app.ui.getNavigationBarHeight
import app.ui.hide
import app.ui.setPaddingBottom
import app.ui.show
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import app.user.GetUserUseCase
import app.launch.LaunchState
import location.LocationCenter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.priravik.exceptions.RestartAppException
import com.priravik.priravik.feature.services.tracking.TrackingService
import app.logging3.logSevereError
import app.preferences.PreferenceStorage
import cache.MemoryCache
import app.city.model.City
import buildconfig.BuildConfiguration
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import coil.ImageLoader
import app.hostmanager.HostsManager
import app.trips2.SocketMessageListener
import app.trips2.SocketMessagesInteractor
import app.error.AppException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import app.strings.StringManager
import debugconfig.EventLogger
import app.theme.DarkModeChecker
import auth.presenter.AuthCallbacks
import auth.presenter.AuthView
import device.DeviceManager
import auth.login.GetLoginUseCase
import auth.login.LoginSession
import yo.BaseActivity
import javax.inject.Inject

abstract class FeatureBaseActivity: BaseActivity(), AuthCallbacks, SocketMessageListener {

    @Inject
    lateinit var socketMessagesInteractor: SocketMessagesInteractor
    @Inject
    lateinit var memoryCache: MemoryCache
    @Inject
    lateinit var hostManager: HostsManager
    @Inject
    lateinit var preferencesStore: PreferenceStorage
    /**
     * Declared as AuthView but cast to Presenter in onCreate, so the injected object must be both.
     */
    @Inject
    lateinit var authPresenter: AuthView
    @Inject
    lateinit var buildConfiguration: BuildConfiguration
    @Inject
    lateinit var locationCenter: LocationCenter
    @Inject
    lateinit var debugManager: EventLogger
    @Inject
    lateinit var deviceManager: DeviceManager
    @Inject
    lateinit var stringManager: StringManager
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var appLaunchManager: LaunchState
    @Inject
    lateinit var isDarkThemeUseCase: DarkModeChecker
    @Inject
    lateinit var loginUseCase: GetLoginUseCase
    @Inject
    lateinit var getUserUseCase: GetUserUseCase
    @Inject
    lateinit var legacyLoginDataHolder: LoginSession
    private lateinit var job: Job
    /**
     * Guards onDestroy from reading the lateinit job when onCreate did not reach its assignment.
     */
    private var hasJob = false
    /**
     * Read on every onStart. It is reset to true in onCreate, and setNotifyOnStart can change it
     * in between.
     */
    private var notifyOnStart = true

    override fun getHostContext(): Context? = this

    /**
     * Once this is false, updateNavigationBar returns without touching the window.
     */
    override fun isAliveForUi(): Boolean = !isFinishing && !isDestroyed

    /**
     * Returns false for every socket message unless a subclass overrides it.
     */
    override fun accept(message: Any): Boolean {
        return false //override
    }

    open fun onSocketEvent() {}

    /** A screen that does nothing on a new login answer keeps this default (as BaseViewFragment). */
    override fun onAuth() {}

    override fun handleDeepLink(action: String, uri: Uri?) { /* override */ }

    override fun suggestCity(city: City, fromPoint: Boolean): Boolean {
       return false
    }

    override val coroutineContext: CoroutineContext get() {
        // Needs onCreate to have created the job first. The SupervisorJob keeps one failed
        // coroutine from cancelling its siblings, and the handler routes failures to
        // handleCoroutineError.
        return (job.plus(Dispatchers.Main)).plus(ActivityExceptionHandler(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (authPresenter as Presenter<AuthCallbacks>).attach(this, this)

        job = SupervisorJob()
        hasJob = true
        notifyOnStart = true
    }

    override fun onDestroy() {
        super.onDestroy()
        if(hasJob){
            job.cancel()
        }
    }

    override fun onStart() {
        super.onStart()
        // Observing only while started means no auth callbacks arrive after onStop.
        authPresenter.addAuthObserver(notifyOnStart)
        socketMessagesInteractor.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        // Mirrors onStart so neither auth nor socket callbacks reach a stopped screen.
        authPresenter.removeAuthObserver()
        socketMessagesInteractor.removeListener(this)
    }

    /**
     * The handler may run on any thread. A CancellationException thrown here falls into the catch
     * and is recorded as a wrapped AppException instead of reaching onError.
     */
    internal fun handleCoroutineError(context: CoroutineContext, e: Throwable) {
        try {
            logSevereError(this, e)
            if (e is CancellationException) {
                throw e
            }
            // Posted because onError may touch views and must run on the main thread.
            runOnUiThread { notifyError(e) }
        } catch (handleIssueException: Throwable) {
            val newException = AppException(this.javaClass.name, handleIssueException)
            try {
                FirebaseCrashlytics.getInstance().recordException(newException)
            } catch (crashlyticsException: Throwable) {
                logSevereError(this, crashlyticsException)
            }
        }
    }

    private fun notifyError(e: Throwable) {
        // Non-Exception throwables reach onError as null, and anything onError throws is dropped
        // so the posted block cannot crash the UI thread.
        try { onError(e as? java.lang.Exception) } catch (_: Throwable) { }
    }

    /** The error a presenter hands the screen goes the way of the screen's own errors. */
    override fun onUnhandledException(throwable: Exception?) = onError(throwable)

    override fun onError(e: java.lang.Exception?) {
        // Only a RestartAppException while TrackingService is not running triggers a relaunch;
        // every other error is ignored here unless a subclass overrides.
        if (e is RestartAppException && !TrackingService.isRunning(applicationContext)) {
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
            if (launchIntent != null) {
                // Finishes every activity of this task affinity before the launcher intent starts
                // a new task.
                androidx.core.app.ActivityCompat.finishAffinity(this)
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(launchIntent)
            }
        }
    }

    protected fun updateNavigationBar() {
        try {
            // Skips dead screens and multi-window mode.
            if (!isAliveForUi() || isInMultiWindowMode) {
                return
            }
            // From API 28 only the divider color changes: the blue line with a drawer, or the
            // bar's own color otherwise, so the divider blends in.
            if (Build.VERSION.SDK_INT >= 28) {
                val window = window
                if (window  != null) {
                    val color: Int
                    if (this.hasNavigationDrawer()) {
                        color = androidx.core.content.ContextCompat.getColor(
                            this@FeatureBaseActivity,
                            jd.R.color.blue_dynamic_line
                        )
                    } else {
                        color = window.navigationBarColor
                    }
                    window.navigationBarDividerColor = color
                }
            } else {
                // Below API 28 a separate bar view with id navigation_bar lives inside the content
                // view and is shown or hidden instead.
                val content = findViewById<View>(android.R.id.content)
                var viewFrom = content?.findViewById<View>(app.res.R.id.navigation_bar)
                if (hasNavigationDrawer()) {
                    if (viewFrom == null) {
                        // Inflated once with content as parent for its layout params, then added.
                        // Later calls find it by id and do not add a second copy.
                        viewFrom = LayoutInflater.from(this).inflate(
                            app.res.R.layout.layout_navigation_bar,
                            content as? ViewGroup,
                            false
                        )
                        (content as? ViewGroup)?.addView(viewFrom)
                        val layoutParams =
                            viewFrom?.layoutParams as? FrameLayout.LayoutParams

                        // Applied only when content is a FrameLayout; otherwise the cast yields
                        // null and gravity stays as inflated.
                        layoutParams?.gravity = Gravity.BOTTOM
                        viewFrom?.requestLayout()
                    }
                    // With FLAG_LAYOUT_NO_LIMITS the window extends under the system bar, so
                    // padding by the bar height keeps the view's content above it.
                    if (window.attributes.flags and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS != 0) {
                        viewFrom.setPaddingBottom(getNavigationBarHeight())
                    } else {
                        viewFrom.setPaddingBottom(0)
                    }
                    viewFrom.show()
                } else {
                    viewFrom.hide()
                }
            }
        } catch (_: Throwable) {

        }
    }

    /**
     * Worked case: a first failure in a session marks a new session and restarts via the splash
     * screen. If the layout fails again while the session is still new, the screen only finishes.
     * Both paths return false.
     */
    open fun setLayoutSafely(layoutView: View): Boolean {
        val success = try {
            setContentView(layoutView)
            true
        } catch (e: Throwable) {
            logSevereError(this, e)
            if (appLaunchManager.isNewSession()) {
                finish()
            } else {
                appLaunchManager.markNewSession()
                androidx.core.app.ActivityCompat.finishAffinity(this)
                restartApplication()
            }
            false
        }
        if (success) {
            // Runs only after content is set, because the pre-28 path looks up and adds views
            // inside the content view.
            updateNavigationBar()
        }
        return success
    }


    /**
     * Subclasses return false to hide the pre-28 bar view and to match the divider to the bar
     * color.
     */
    open fun hasNavigationDrawer(): Boolean {
        return true
    }

    fun restartApplication() {
        val intent = Intent().setClassName(this, SPLASH_SCREEN)
        intent.putExtra("restart_application", true)
        // The flags clear the whole task so the splash screen starts alone, and the extra marks
        // the start as a restart.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        // Called after startActivity, so the tracking service is told of the restart once the new
        // launch has been requested.
        TrackingService.onAppRestart(this)
    }

    /**
     * Takes effect at the next onStart, but a new onCreate resets it to true.
     */
    open fun setNotifyOnStart(notify: Boolean) {
        notifyOnStart = notify
    }

    private companion object {
        // The launcher screen, named here because it is itself built on this base.
        const val SPLASH_SCREEN = "com.priravik.priravik.feature.splash.SplashScreen"
    }
}
