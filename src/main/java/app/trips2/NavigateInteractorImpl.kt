/*
 * Keeps pending navigation data per screen name and restarts the app on the main or login screen.
 * navigateTo stores or, for null data, removes an entry, getPendingData reads it, and openScreen
 * stores the data for "MAIN" or "LOGIN" and starts that activity as a fresh task. At most one
 * launch job is tracked per screen, and a new open cancels the previous one.
 */
package app.trips2

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.MainActivityV2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

class NavigateInteractorImpl(
    private val context: Context,
    private val applicationScope: CoroutineScope,
) : Navigator {

    /**
     * A plain map with no locking, unlike activeJobs.
     */
    private val screens: MutableMap<String, NavigateData?> = mutableMapOf()
    private var activeJobs: MutableMap<String, Job> = ConcurrentHashMap()

    /**
     * Null data acts like navigateBack, so a stored entry for the screen is removed.
     */
    override fun navigateTo(screen: String, navigateData: NavigateData?) {
        if (navigateData == null) {
            navigateBack(screen)
        } else {
            screens.put(screen, navigateData)
        }
    }

    override fun navigateBack(screen: String) {
        screens.remove(screen)
    }

    /**
     * Goes straight to openScreen without an Activity.
     */
    override fun replaceScreen(screen: String, navigateData: NavigateData?) {
        openScreen(null, screen, navigateData)
    }

    override fun getPendingData(screen: String): NavigateData? {
        return screens.get(screen)
    }

    /**
     * Unknown screen names only cancel the pending launch; nothing is stored or started. Example:
     * openScreen(null, "MAIN", d) stores d under "MAIN" and starts MainActivityV2.
     */
    fun openScreen(activity: Activity?, screen: String, navigateData: NavigateData?) {
        // A launch that has not yet run for this screen is dropped so two starts do not race.
        activeJobs[screen]?.cancel()
        activeJobs.remove(screen)

        val intent = when (screen) {
            "MAIN" -> {
                screens[screen] = navigateData
                Intent(context, MainActivityV2::class.java)
            }
            "LOGIN" -> {
                screens[screen] = navigateData
                LoginActivity.createIntent(context)
            }

            else -> null
        }

        if (intent != null) {
            // NEW_TASK is required to start an activity from a non-Activity context, and
            // CLEAR_TASK replaces whatever task was showing.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            activeJobs[screen] = applicationScope.launch(Dispatchers.Main + SilentExceptionHandler()) {
                context.startActivity(intent)
            }
        }
    }

    /**
     * Registers under the CoroutineExceptionHandler key, so the launch uses it as its handler and
     * failures do not reach the scope's default handler.
     */
    private class SilentExceptionHandler: AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Failures while starting the screen are ignored.
        }
    }
}
