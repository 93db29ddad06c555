/*
 * Base fragment that ties injected app services, an auth presenter and a coroutine job to the
 * fragment lifecycle. onCreate creates the job and attaches the auth presenter with the fragment
 * as both its view and its scope. onStart and onStop register and unregister the auth observer and
 * gate queued tasks, while onDestroyView and onDestroy cancel the job. Coroutines started from
 * coroutineContext run on the main thread under that job, and their uncaught failures go through
 * reportError to onUnhandledException.
 */
package com.priravik.priravik.feature.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import auth.presenter.AuthCallbacks
import auth.presenter.AuthView
import buildconfig.BuildConfiguration
import app.city.model.City
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.priravik.exceptions.RestartAppException
import com.priravik.priravik.feature.services.tracking.TrackingService
import debugconfig.EventLogger
import app.error.AppException
import coil.ImageLoader
import java.util.Vector
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import language.LanguageHandler
import location.LocationCenter
import app.logging3.logSevereError
import auth.login.GetLoginUseCase
import auth.login.LoginSession
import app.settings2.BooleanParameters
import app.settings2.StringParameters
import h7.ContextHolder
import app.strings.StringManager
import app.theme.DarkModeChecker
import app.user.GetUserUseCase

open class BaseViewFragment : Fragment(), AuthCallbacks {
    /**
     * Replaced in each onDestroyView, so coroutineContext always reads the current job; it is
     * unset until onCreate, so reading coroutineContext earlier throws.
     */
    private lateinit var job: Job
    private var jobCreated = false

    @Inject
    lateinit var buildConfiguration: BuildConfiguration

    @Inject
    lateinit var authPresenter: AuthView

    @Inject
    lateinit var languageHandler: LanguageHandler

    @Inject
    lateinit var locationCenter: LocationCenter

    @Inject
    lateinit var debugManager: EventLogger

    @Inject
    lateinit var stringManager: StringManager

    @Inject
    lateinit var getStringSystemParameterUseCase: StringParameters

    @Inject
    lateinit var getBooleanSystemParameterUseCase: BooleanParameters

    @Inject
    lateinit var isDarkThemeUseCase: DarkModeChecker

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var settingsStore: GetLoginUseCase

    @Inject
    lateinit var legacyLoginDataHolder: LoginSession

    @Inject
    lateinit var getUserUseCase: GetUserUseCase

    // Tasks queued until the fragment is started
    private val pendingTasks = Vector<Runnable>()
    /**
     * Set in onStart and cleared in onStop; runWhenStarted and queued tasks read it to decide
     * whether to run.
     */
    private var started: Boolean = false
    private var stopped = true

    protected fun isAttachedWithContext(): Boolean {
        return isAdded && context != null
    }

    /**
     * Presenter.runWithView and getStringOrEmpty check this before they touch the view.
     */
    override fun isAliveForUi(): Boolean {
        return activity != null && activity?.isFinishing == false && isAdded && !isRemoving
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ContextHolder.attach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The job is created before the presenter is attached, because the fragment is also passed
        // as the presenter's coroutine scope.
        job = Job()
        jobCreated = true

        (authPresenter as Presenter<AuthCallbacks>).attach(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (jobCreated) {
            job.cancel()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (jobCreated) {
            // A fresh job lets the fragment launch again if it gets a new view before onDestroy;
            // tasks queued for the old view are dropped.
            job.cancel()
            job = Job()
        }
        pendingTasks.clear()
    }

    override fun onStart() {
        super.onStart()
        started = true
        stopped = false
        authPresenter.addAuthObserver()
        // Each task is removed as it is taken and launched rather than run inline. It is checked
        // again when it is dispatched, so a task whose fragment stops first is dropped and not
        // queued again.
        val iterator = pendingTasks.listIterator()
        while (iterator.hasNext()) {
            val task = iterator.next()
            iterator.remove()

            launch(coroutineContext) {
                if (isAliveForUi() && isStarted) {
                    task.run()
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        started = false
        stopped = true
        authPresenter.removeAuthObserver()
    }

    /**
     * Built anew on each read, so coroutines launched after onDestroyView join the replacement
     * job.
     */
    override val coroutineContext: CoroutineContext
        get() {
            return job +
                Dispatchers.Main +
                FragmentExceptionHandler(this)
        }

    protected val isStarted: Boolean
        get() = started

    open override fun onAuth() {}

    open override fun handleDeepLink(action: String, uri: Uri?) {}

    override fun getHostContext(): Context? = context

    override fun suggestCity(city: City, fromPoint: Boolean): Boolean {
        return false
    }

    override fun onUnhandledException(exception: Exception?) {
        // Only a RestartAppException relaunches the app, and only while the tracking service isn't
        // running; with no launch intent nothing happens.
        if (exception is RestartAppException && !TrackingService.isRunning(activity)) {
            val intent = activity?.packageManager?.getLaunchIntentForPackage(activity?.packageName ?: "")
            if (intent != null) {
                activity?.let {
                    // The task's activities are finished first, and the launch intent then starts
                    // in a new task with CLEAR_TOP.
                    androidx.core.app.ActivityCompat.finishAffinity(it)
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }

    /**
     * While started, the task runs at once on the caller's thread; otherwise it waits for onStart
     * and is lost if onDestroyView clears the queue first.
     */
    open fun runWhenStarted(task: Runnable) {
        if (started) {
            task.run()
        } else {
            pendingTasks.add(task)
        }
    }

    /**
     * Each failure is logged first. If onUnhandledException throws, the throwable is wrapped with
     * this class's name and recorded to Crashlytics, and a failure while recording is only logged.
     */
    private fun reportError(throwable: Throwable) {
        try {
            logSevereError(throwable)
            // A cancellation is rethrown here and lands in the catch below
            if (throwable is CancellationException) {
                throw throwable
            }
            onUnhandledException(throwable as? Exception)
        } catch (t: Throwable) {
            val exception = AppException(javaClass.name, t)
            try {
                FirebaseCrashlytics.getInstance().recordException(exception)
            } catch (t: Throwable) {
                logSevereError(t)
            }
        }
    }

    /**
     * Installed through coroutineContext, so uncaught exceptions from this fragment's coroutines
     * reach reportError.
     */
    private class FragmentExceptionHandler(private val fragment: BaseViewFragment) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            fragment.reportError(exception)
        }
    }
}
