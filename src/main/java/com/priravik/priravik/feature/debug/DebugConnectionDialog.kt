/*
 * A bottom sheet for editing debug connection settings: a server override with its URL, a request
 * delay, a traceparent value, and switches for sockets, HTTP cache and pinging dev hosts. create()
 * stores the initial values in the arguments bundle and sets the listener. onViewCreated copies
 * them into the views and wires the change-server switch so it controls the URL field and the ping
 * switch. The apply button sends the current view values to the listener. The listener lives only
 * in a field, so a fragment recreated by the system has none until setListener is called again.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.AndroidEntryPoint
import databinding.DebugConnectionDialogBinding
import javax.inject.Inject
import resources.R
import app.settings2.ObjectParameters
import parameters.asString

@AndroidEntryPoint
class DebugConnectionDialog : Hilt_DebugConnectionDialog() {
    private lateinit var binding: DebugConnectionDialogBinding
    /**
     * When this is null, the cancel and apply buttons do nothing.
     */
    private var listener: Listener? = null
    private var serverMenu: PopupMenu? = null
    /**
     * Supplies the "devServerList" parameter read when the URL field's end icon is tapped.
     */
    @Inject
    lateinit var getObjectSystemParameterUseCase : ObjectParameters

    fun setListener(listener: Listener?) {
        this.listener = listener
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.DebugBottomSheetTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent; the root view is returned as the fragment's content.
        binding = DebugConnectionDialogBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If there are no arguments, the views keep their layout defaults and neither state helper
        // runs until the switch is toggled.
        arguments?.run {
            binding.changeServerSwitch.isChecked = getBoolean(extraChangeServer, false)
            updateUrlFieldState(binding.changeServerSwitch.isChecked)

            binding.serverUrlInput.setText(getString(extraServerUrl, ""))
            // A missing, zero or negative delay leaves the field empty; a stored 1500 shows as
            // "1500".
            binding.requestDelayInput.setText(getLong(extraRequestDelay, 0L).takeIf { it > 0L }?.toString())
            binding.traceparentInput.setText(getString(extraTraceparent, "") ?: "")
            binding.disableSocketSwitch.isChecked = getBoolean(extraDisableSocket, false)
            binding.disableHttpCacheSwitch.isChecked = getBoolean(extraDisableHttpCache, false)
            binding.pingForDevHostsSwitch.isChecked = getBoolean(extraEnablePingForDevHosts, false)
            // This runs after the ping switch is restored, so a stored true ping value is cleared
            // when the server override is off.
            updatePingState(binding.changeServerSwitch.isChecked)
        }
        // Turning the override off unchecks ping for dev hosts, and turning it back on does not
        // re-check it.
        binding.changeServerSwitch.setOnCheckedChangeListener { _, isChecked ->
            updateUrlFieldState(isChecked)
            updatePingState(isChecked)
        }
        // Offers the servers from the "devServerList" system parameter in a popup menu
        binding.serverUrlLayout.setEndIconOnClickListener {
            val useCase = getObjectSystemParameterUseCase
            val serverListGson = Gson()
            // Any exception while reading or parsing the parameter, or a null result, ends the
            // click without showing a menu.
            val serversFromSetting = runCatching {
                serverListGson.fromJson<List<String>>(
                    useCase.getParameter("devServerList").asString(),
                    object : TypeToken<List<String>>() { }.getType()
                )
            }.getOrNull() ?: return@setEndIconOnClickListener
            // Null and empty entries are dropped before indexing, so menu item ids match positions
            // in serverNames.
            val serverNames = serversFromSetting.filterNot { it.isNullOrEmpty() }
            binding.serverUrlInput.let { view ->
                serverMenu = PopupMenu(view.context, view).apply {
                    for (i in serverNames.indices) {
                        menu?.apply {
                            // The item id is the list index, which the click listener uses to look
                            // up the chosen URL.
                            add(0, i, 0, serverNames[i])
                        }
                    }
                    setOnMenuItemClickListener {
                        binding.serverUrlInput.apply {
                            setText(serverNames[it.itemId])
                            // Moves the cursor to the end of the inserted URL.
                            setSelection(text?.length ?: 0)
                        }
                        return@setOnMenuItemClickListener false
                    }
                    show()
                }
            }
        }
        binding.buttons.cancelButton.setOnClickListener {
            listener?.onCancel(this)
        }
        binding.buttons.applyButton.setOnClickListener {
            // Non-numeric or empty delay text becomes null. The URL is sent even when the override
            // switch is off.
            listener?.onApply(
                dialog = this,
                changeServer = binding.changeServerSwitch.isChecked,
                serverUrl = binding.serverUrlInput.text.toString(),
                requestDelay = binding.requestDelayInput.text.toString().toLongOrNull(),
                traceParent = binding.traceparentInput.text?.toString(),
                disableSocket = binding.disableSocketSwitch.isChecked,
                disableHttpCache = binding.disableHttpCacheSwitch.isChecked,
                pingForDevHosts = binding.pingForDevHostsSwitch.isChecked
            )
        }
    }


    /**
     * When off, the end icon is hidden, so the server menu cannot be opened, and the field is
     * disabled and dimmed to 0.6 alpha.
     */
    private fun updateUrlFieldState(state: Boolean) {
        binding.serverUrlLayout.isEndIconVisible = state
        binding.serverUrlInput.run {
            isEnabled = state
            if (state) {
                alpha = 1f
            } else {
                alpha = 0.6f
            }
        }
    }

    /**
     * A false state forces ping off and disables it, so it can only be on together with the server
     * override.
     */
    private fun updatePingState(state: Boolean) {
        if (!state) {
            binding.pingForDevHostsSwitch.isChecked = false
        }
        if (state) {
            binding.pingForDevHostsLayout.alpha = 1f
        } else {
            binding.pingForDevHostsLayout.alpha = 0.6f
        }
        binding.pingForDevHostsSwitch.isEnabled = state
    }

    interface Listener {
        fun onCancel(dialog: BottomSheetDialogFragment)
        fun onApply(
            dialog: BottomSheetDialogFragment,
            changeServer: Boolean,
            serverUrl: String?,
            requestDelay: Long?,
            traceParent: String?,
            disableSocket: Boolean?,
            disableHttpCache: Boolean?,
            pingForDevHosts: Boolean?
        )
    }

    companion object {
        /**
         * Bundle keys shared by create() and onViewCreated; both sides must use the same
         * constants.
         */
        private const val extraChangeServer = "extraChangeServer"
        private const val extraServerUrl = "extraServerUrl"
        private const val extraRequestDelay = "extraRequestDelay"
        private const val extraTraceparent = "extraTraceparent"
        private const val extraDisableSocket = "extraDisableSocket"
        private const val extraDisableHttpCache = "extraDisableHttpCache"
        private const val extraEnablePingForDevHosts = "extraEnablePingForDevHosts"

        fun create(
            changeServer: Boolean,
            serverUrl: String?,
            requestDelay: Long?,
            traceParent: String?,
            disableSocket: Boolean?,
            disableHttpCache: Boolean?,
            pingForDevHosts: Boolean?,
            listener: Listener?,
        ): DebugConnectionDialog {
            val dialog = DebugConnectionDialog()
            dialog.setListener(listener)
            val args = Bundle()
            args.putBoolean(extraChangeServer, changeServer)
            args.putString(extraServerUrl, serverUrl)
            // A null delay is not stored, so onViewCreated reads 0 and leaves the field empty.
            requestDelay?.let {
                args.putLong(extraRequestDelay, requestDelay)
            }
            // A null traceparent is stored as null, and getString with a default then yields "" in
            // onViewCreated.
            args.putString(extraTraceparent, traceParent)
            // Null switch values are left out of the bundle and read back as false.
            disableSocket?.let {
                args.putBoolean(extraDisableSocket, it)
            }
            disableHttpCache?.let {
                args.putBoolean(extraDisableHttpCache, it)
            }
            pingForDevHosts?.let {
                args.putBoolean(extraEnablePingForDevHosts, it)
            }
            dialog.arguments = args
            return dialog
        }
    }
}
