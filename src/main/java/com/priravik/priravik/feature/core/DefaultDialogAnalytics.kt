/*
 * Abstract Android service that acts as a coroutine scope and an auth callback host.
 * attachBaseContext gets the LanguageHandler through a Hilt entry point and wraps the base context
 * in its locale. onCreate then creates a SupervisorJob, attaches the auth presenter with the
 * service as both view and callbacks, and registers as an auth observer. onDestroy undoes both.
 * Uncaught coroutine failures travel through ServiceExceptionHandler into handleError. A
 * synchronized companion helper reports whether a given service class of this app's package is
 * running.
 */
package com.priravik.priravik.feature.core

import language.LanguageHandler
import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.net.Uri
import app.user.GetUserUseCase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.logging3.logSevereError
import app.city.model.City
import buildconfig.BuildConfiguration
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import coil.ImageLoader
import app.error.AppException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import app.strings.StringManager
import dagger.hilt.android.EntryPointAccessors
import java.util.Locale
import app.applinks.AppUtils
import app.theme.DarkModeChecker
import auth.presenter.AuthCallbacks
import auth.presenter.AuthPresenter

abstract class DefaultDialogAnalytics: Service(), AuthCallbacks {

    lateinit var imageLoader: ImageLoader
    lateinit var stringManager: StringManager

    lateinit var buildConfiguration: BuildConfiguration
    lateinit var getUserUseCase: GetUserUseCase
    lateinit var isDarkThemeUseCase: DarkModeChecker
    protected lateinit var languageHandler: LanguageHandler

    /**
     * Must be set before onCreate, which casts and attaches it, or the lateinit access throws.
     */
    lateinit var authPresenter: AuthPresenter

    private lateinit var job: Job
    /**
     * Set only once onCreate assigns job, so onDestroy never touches the lateinit job if creation
     * stopped earlier.
     */
    private var hasJob = false

    /**
     * Lets attachBaseContext read LanguageHandler from the application graph, since that runs
     * before the service is otherwise set up.
     */
    interface LanguageHandlerProvider {
        fun languageHandler(): LanguageHandler
    }
    override fun attachBaseContext(newBase: Context) {
        // Must come before super.attachBaseContext, because the wrapped context is built from the
        // handler's current language.
        languageHandler = EntryPointAccessors.fromApplication(newBase.applicationContext, LanguageHandlerProvider::class.java).languageHandler()
        super.attachBaseContext(
            AppUtils.withLocale(newBase, Locale.forLanguageTag(languageHandler.currentLanguage.locale))
        )
    }

    override fun handleDeepLink(action: String, uri: Uri?) {
        // override
    }

    override fun suggestCity(city: City, fromPoint: Boolean): Boolean {
        return false
    }

    /**
     * Builds a fresh context on each access, so the job must already exist (after onCreate).
     * Because it is a SupervisorJob, one failed child does not cancel the others.
     */
    override val coroutineContext: CoroutineContext
        get() {
            return (job.plus(Dispatchers.Main)).plus(ServiceExceptionHandler(this))
        }

    override fun onCreate() {
        AppUtils.withLocale(this, Locale.forLanguageTag(languageHandler.currentLanguage.locale))
        super.onCreate()
        job = SupervisorJob()
        hasJob = true
        (authPresenter as Presenter<AuthCallbacks>).attach(this, this)
        // Passes a fixed true, whereas the activity base passes its adjustable notifyOnStart flag.
        authPresenter.addAuthObserver(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        authPresenter.removeAuthObserver()
        // The observer is removed unconditionally, but the job is cancelled only if onCreate
        // created it.
        if(hasJob) {
            job.cancel()
        }
    }

    /**
     * A service has no finishing state, so it always reports itself alive for presenters.
     */
    override fun isAliveForUi(): Boolean = true

    override fun getHostContext(): Context? = this


    companion object {

        @Synchronized
        fun isServiceRunning(context: Context?, serviceClass: Class<*>): Boolean {
            if (context != null) {
                val activityManager =
                    context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                var runningServices: List<ActivityManager.RunningServiceInfo>? = null
                if (activityManager != null) {
                    try {
                        // Int.MAX_VALUE asks for every entry. Any exception from the query is
                        // swallowed, which leaves the list null and the result false.
                        runningServices = activityManager.getRunningServices(Int.MAX_VALUE)
                    } catch (ignored: Exception) {
                    }
                }
                if (runningServices != null) {
                    for (runningServiceInfo in runningServices) {
                        // Both package and exact class name must match. Passing a parent class
                        // does not match a running subclass whose class name differs.
                        if (context.getPackageName()
                                .equals(runningServiceInfo.service.getPackageName()) && serviceClass.getName()
                                .equals(runningServiceInfo.service.getClassName())
                        ) {
                            return true
                        }
                    }
                }
            }
            // A null context, a missing manager, a failed query or no match all end here.
            return false
        }
    }

    /**
     * A CancellationException is rethrown into the catch below. There it is wrapped and recorded
     * rather than passed to onUnhandledException.
     */
    internal fun handleError(e: Throwable) {
        try {
            logSevereError(this, e)
            if (e is CancellationException) {
                throw e
            }
            // Throwables that are not Exceptions, such as Errors, arrive as null.
            this.onUnhandledException(e as? java.lang.Exception)
        } catch (handleIssueException: Throwable) {
            // The wrapper carries the concrete subclass name, so recorded reports show which
            // service failed.
            val newException = AppException(this.javaClass.name, handleIssueException)
            try {
                FirebaseCrashlytics.getInstance().recordException(newException)
            } catch (crashlyticsException: Throwable) {
                // If recording fails too, it is only logged, so nothing escapes handleError.
                logSevereError(this, crashlyticsException)
            }
        }
    }
}
