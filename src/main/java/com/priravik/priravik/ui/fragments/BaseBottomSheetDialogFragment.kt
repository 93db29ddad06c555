/*
 * Base for bottom-sheet dialogs that also serves as a coroutine scope tied to the fragment.
 * onCreate makes a fresh SupervisorJob, coroutineContext joins it with the main dispatcher and an
 * exception handler, and onDestroy cancels it. Uncaught coroutine failures go through reportError,
 * which logs them and passes non-cancellation failures to onUnhandledException (empty here, for
 * subclasses to override). Anything thrown on that path, including a rethrown cancellation, is
 * recorded to Crashlytics. The class also shows the sheet through a commit that tolerates state
 * loss, posts snackbars into the dialog's window and logs lifecycle events.
 */
package com.priravik.priravik.ui.fragments

import language.LanguageHandler
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.snackbar.DisplaySnackHelper
import app.snackbar.SnackDatasetBuilder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.priravik.feature.core.BaseView
import app.logging3.logInfoTagged
import app.logging3.logSevereError
import h7.ContextHolder
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import coil.ImageLoader
import app.error.AppException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import app.strings.StringManager

open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment(), BaseView {

    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var displaySnackHelper: DisplaySnackHelper
    @Inject
    lateinit var stringManager:StringManager
    @Inject
    lateinit var languageHandler: LanguageHandler

    private lateinit var job: Job
    /**
     * Becomes true only in onCreate, so onDestroy never touches the lateinit job if onCreate did
     * not run.
     */
    private var shouldCancelJob = false

    companion object {
        @JvmStatic
        fun handleCoroutineException(fragment: BaseBottomSheetDialogFragment, throwable: Throwable) {
            fragment.reportError(throwable)
        }
    }

    private fun reportError(throwable: Throwable) {
        try {
            logSevereError(throwable)
            // cancellations are rethrown and end up in the crash report below
            val notCancellation = (if (throwable !is CancellationException) throwable else null) ?: throw throwable
            // The safe cast hands null to the handler when the failure is a Throwable that is not
            // an Exception, such as an Error.
            onUnhandledException(notCancellation as? Exception)
        } catch (throwable: Throwable) {
            // If recording to Crashlytics also fails, the failure is only logged and goes no
            // further.
            try {
                FirebaseCrashlytics.getInstance().recordException(AppException(javaClass.name, throwable))
            } catch (t: Throwable) {
                logSevereError(t)
            }
        }
    }

    override fun onUnhandledException(throwable: Exception?) {}

    open fun showBottomSheet(fragmentManager: FragmentManager, tag: String?) {
        val transaction = fragmentManager.beginTransaction()
        transaction.add(this, tag)
        // Lets the sheet be shown even after the host saved its state; the transaction can then be
        // lost if the activity is later restored.
        transaction.commitAllowingStateLoss()
    }

    /** Whether the sheet's dialog is on screen (the price details panel expands it only then). */
    fun isSheetShown(): Boolean = isAdded && dialog?.isShowing == true

    open fun getDialogDecorView(): View? {
        val view = dialog ?: return null
        return view.window?.decorView
    }

    open fun showSnackbar(block: SnackDatasetBuilder.() -> Unit): Snackbar? {
        // Returns null without showing anything while there is no dialog window or the fragment is
        // not active.
        val containerView = getDialogDecorView() ?: return null
        if (!isFragmentActive()) return null
        val activity = requireContext()
        return displaySnackHelper.show(activity, containerView, block)
    }

    override fun isAliveForUi(): Boolean {
        // True only while attached to a non-finishing activity and not being removed.
        return activity != null && activity?.isFinishing == false && isAdded && !isRemoving
    }

    /**
     * A new context is built on each access; reading it before onCreate throws, because job is
     * still uninitialised.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main + BaseBottomSheetDialogFragmentExceptionHandler(CoroutineExceptionHandler.Key, this)

    override fun getHostContext(): Context? {
        return context
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        logInfoTagged("com.example.app.fragments.bottom_sheet", "ON ATTACH FRAGMENT $this")
        ContextHolder.attach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A SupervisorJob keeps one failing child coroutine from cancelling its siblings; a new
        // one is made on every create, so a recreated fragment does not reuse a cancelled job.
        job = SupervisorJob()
        shouldCancelJob = true
        logInfoTagged("com.example.app.fragments.bottom_sheet", "ON CREATE FRAGMENT $this")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val onCreateView = super.onCreateView(inflater, container, savedInstanceState)
        logInfoTagged("com.example.app.fragments.bottom_sheet", "ON CREATE VIEW FRAGMENT $this")
        return onCreateView
    }

    override fun onDestroy() {
        super.onDestroy()
        if (shouldCancelJob) {
            job.cancel()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        logInfoTagged("com.example.app.fragments.bottom_sheet", "ON SAVE INSTANCE STATE FRAGMENT $this")
    }

    override fun onStop() {
        super.onStop()
        logInfoTagged("com.example.app.fragments.bottom_sheet", "ON STOP FRAGMENT $this")
    }
}
