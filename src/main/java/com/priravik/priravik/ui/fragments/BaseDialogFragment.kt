/*
 * Hilt-injected base for dialog fragments that shows itself through a fragment transaction and
 * logs every lifecycle callback at severe level. On start it makes the AppCompat alert title bold
 * once per created instance, using a flag that onCreate resets and applyTitleBold sets.
 */
package com.priravik.priravik.ui.fragments

import language.LanguageHandler
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import dagger.hilt.android.AndroidEntryPoint
import app.logging3.logSevere
import h7.ContextHolder
import javax.inject.Inject
import analytics2.EventHandler
import coil.ImageLoader
import app.trips2.AuthInteractor
import app.strings.StringManager
import debugconfig.EventLogger
import app.settings2.IntParameters
import device.DeviceManager

@AndroidEntryPoint
open class BaseDialogFragment : Hilt_BaseDialogFragment() {

    /**
     * Stops onStart, which runs on every return to the foreground, from bolding the title again.
     */
    private var titleBoldApplied: Boolean = false

    @Inject
    lateinit var analyticsTracker: EventHandler

    @Inject
    lateinit var logger: AuthInteractor

    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var preferences: EventLogger

    @Inject
    lateinit var resourceProvider: DeviceManager
    @Inject
    lateinit var getIntSystemParameterUseCase: IntParameters

    @Inject
    lateinit var stringManager:StringManager
    @Inject
    lateinit var languageHandler: LanguageHandler

    private fun applyTitleBold() {
        if (!titleBoldApplied) {
            // Returns before the flag is set when there is no dialog yet, so a later onStart tries
            // again.
            val currentDialog = dialog ?: return
            val alertTitle = currentDialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)
            if (alertTitle != null) {
                // Passing the current typeface keeps the font family and only adds the bold style.
                alertTitle.setTypeface(alertTitle.typeface, Typeface.BOLD)
            }
            // Set even when no alert title view exists, so a dialog without one is not searched
            // again.
            titleBoldApplied = true
        }
    }

    fun showDialog(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        // As with the bottom sheet, this commit may run after the host saved its state, at the
        // cost of possibly losing the transaction.
        transaction.commitAllowingStateLoss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        logSevere("ON ATTACH FRAGMENT $this")
        ContextHolder.attach(context)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        logSevere("ON CANCEL $this")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cleared when the fragment is created again so the new dialog's title is also made bold.
        titleBoldApplied = false
        logSevere("ON CREATE FRAGMENT $this")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val onCreateView = super.onCreateView(inflater, container, savedInstanceState)
        logSevere("ON CREATE VIEW FRAGMENT $this")
        return onCreateView
    }

    override fun onDestroy() {
        super.onDestroy()
        logSevere("ON DESTROY FRAGMENT $this")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        logSevere("ON DESTROY VIEW FRAGMENT $this")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        logSevere("ON DISMISS $this")
    }

    override fun onPause() {
        super.onPause()
        logSevere("ON PAUSE FRAGMENT $this")
    }

    override fun onResume() {
        super.onResume()
        logSevere("ON RESUME FRAGMENT $this")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        logSevere("ON SAVE INSTANCE STATE FRAGMENT $this")
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart, where DialogFragment shows its dialog, so the title view can
        // already be found.
        applyTitleBold()
        logSevere("ON START FRAGMENT $this")
    }

    override fun onStop() {
        super.onStop()
        logSevere("ON STOP FRAGMENT $this")
    }
}
