package debugmenu

import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.priravik.feature.debug.DebugConnectionDialog
import debugconfig.DebugOption
import debugconfig.EventLogger

/**
 * Opens the debug menu of a screen: the connection dialog, filled from the debug options store
 * (read through the debug manager); Apply writes the choices back to that store, which the debug
 * manager reads the options from.
 */
class DebugMenuLauncher(
    private val activity: FragmentActivity,
    private val debugManager: EventLogger,
    private val options: SharedPreferences,
) {

    fun open() {
        DebugConnectionDialog.create(
            changeServer = debugManager.readOption(DebugOption.IsDevServerEnabledOption) ?: false,
            serverUrl = debugManager.readOption(DebugOption.DevServerUrlOption),
            // No debug option holds a request delay, so the field opens empty.
            requestDelay = null,
            traceParent = debugManager.readOption(DebugOption.TraceparentOption),
            disableSocket = debugManager.readOption(DebugOption.DisableSocketsOption),
            disableHttpCache = debugManager.readOption(DebugOption.DisableHttpCacheOption),
            pingForDevHosts = debugManager.readOption(DebugOption.IsPingForDevHostsEnabledOption),
            listener = object : DebugConnectionDialog.Listener {
                override fun onCancel(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }

                override fun onApply(
                    dialog: BottomSheetDialogFragment,
                    changeServer: Boolean,
                    serverUrl: String?,
                    requestDelay: Long?,
                    traceParent: String?,
                    disableSocket: Boolean?,
                    disableHttpCache: Boolean?,
                    pingForDevHosts: Boolean?,
                ) {
                    options.edit()
                        .putBoolean(DebugOption.IsDevServerEnabledOption.key, changeServer)
                        .putString(DebugOption.DevServerUrlOption.key, serverUrl.orEmpty())
                        .putString(DebugOption.TraceparentOption.key, traceParent.orEmpty())
                        .putBoolean(DebugOption.DisableSocketsOption.key, disableSocket ?: false)
                        .putBoolean(DebugOption.DisableHttpCacheOption.key, disableHttpCache ?: false)
                        .putBoolean(DebugOption.IsPingForDevHostsEnabledOption.key, pingForDevHosts ?: false)
                        .apply()
                    dialog.dismiss()
                }
            },
        ).show(activity.supportFragmentManager, TAG)
    }

    private companion object {
        const val TAG = "DEBUG_MENU_DIALOG_TAG"
    }
}
