/*
 * Base for screen fragments that logs each lifecycle callback it overrides, and a few open hooks,
 * under one tag with the fragment's own string form. It also manages at most one snackbar at a
 * time. showSnackbar dismisses any earlier snackbar, asks displaySnackHelper for a new one and
 * keeps it, so that dismissSnackbar can close it later.
 */
package com.priravik.priravik.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.analytics.Presenter
import app.logging3.logInfoTagged
import app.snackbar.DisplaySnackHelper
import app.snackbar.SnackDatasetBuilder
import com.google.android.material.snackbar.Snackbar
import com.priravik.priravik.feature.core.BaseViewFragment
import com.priravik.tools.ContextWrapperExtension

abstract class BaseSnackbarFragment : BaseViewFragment() {

    /**
     * Both are lateinit and have no assignment here, so they must be set before they are first
     * read. Reading either one earlier throws UninitializedPropertyAccessException, and
     * showSnackbar reads displaySnackHelper.
     */
    lateinit var presenter: Presenter
    lateinit var displaySnackHelper: DisplaySnackHelper

    /**
     * Holds the snackbar last shown through showSnackbar, or null after dismissSnackbar; keeping
     * it lets a new snackbar replace the old one.
     */
    private var snackbar: Snackbar? = null

    /**
     * Anchor for snackbars. By default it is the fragment's root view, which is null before
     * onCreateView and after onDestroyView, so showSnackbar returns null at those times.
     */
    open val contentView: View?
        get() = view

    /** The fragment's context with the language the rider chose. */
    fun localizedContext(): Context =
        requireContext().let { ContextWrapperExtension.wrap(it, languageHandler.getLocale()) ?: it }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        logInfoTagged("com.priravik.priravik.fragments", "ON ACTIVITY CREATED " + this@BaseSnackbarFragment)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        logInfoTagged("com.priravik.priravik.fragments", "ON ATTACH FRAGMENT " + this@BaseSnackbarFragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        logInfoTagged("com.priravik.priravik.fragments", "ON CREATE FRAGMENT " + this@BaseSnackbarFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        logInfoTagged("com.priravik.priravik.fragments", "ON CREATE VIEW FRAGMENT " + this@BaseSnackbarFragment)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()

        logInfoTagged("com.priravik.priravik.fragments", "ON DESTROY FRAGMENT " + this@BaseSnackbarFragment)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        logInfoTagged("com.priravik.priravik.fragments", "ON DESTROY VIEW FRAGMENT " + this@BaseSnackbarFragment)
    }

    override fun onPause() {
        super.onPause()

        logInfoTagged("com.priravik.priravik.fragments", "ON PAUSE FRAGMENT " + this@BaseSnackbarFragment)
    }

    override fun onResume() {
        super.onResume()

        logInfoTagged("com.priravik.priravik.fragments", "ON RESUME FRAGMENT " + this@BaseSnackbarFragment)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        logInfoTagged("com.priravik.priravik.fragments", "ON SAVE INSTANCE STATE FRAGMENT " + this@BaseSnackbarFragment)
    }

    override fun onStart() {
        super.onStart()

        logInfoTagged("com.priravik.priravik.fragments", "ON START FRAGMENT " + this@BaseSnackbarFragment)
    }

    override fun onStop() {
        // Calls the cancel hook first, ahead of the superclass's stop handling and the stop log
        // line.
        logCancelBackgroundTasks()

        super.onStop()

        logInfoTagged("com.priravik.priravik.fragments", "ON STOP FRAGMENT " + this@BaseSnackbarFragment)
    }

    /**
     * These open hooks only log by default. onStop calls logCancelBackgroundTasks; this class
     * calls none of the others, so they run only where a subclass calls them.
     */
    protected open fun logCancelBackgroundTasks() {
        logInfoTagged("com.priravik.priravik.fragments", "CANCEL BACKGROUND TASKS " + this@BaseSnackbarFragment)
    }

    protected open fun logDisplay() {
        logInfoTagged("com.priravik.priravik.fragments", "DISPLAY " + this@BaseSnackbarFragment)
    }

    protected open fun setViewsListeners() {
        logInfoTagged("com.priravik.priravik.fragments", "SET VIEWS LISTENERS " + this@BaseSnackbarFragment)
    }

    protected open fun initViews() {
        logInfoTagged("com.priravik.priravik.fragments", "INIT VIEWS " + this@BaseSnackbarFragment)
    }

    /**
     * Looks up a dialog by the fixed tag FRAGMENT_DIALOG_TAG in the parent fragment manager and
     * dismisses it; when no fragment has that tag, nothing is dismissed.
     */
    protected fun dismissDialog() {
        logInfoTagged("com.priravik.priravik.fragments", "HIDE DIALOG")

        (parentFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") as DialogFragment?)?.dismiss()
    }

    protected fun dismissSnackbar() {
        // Does nothing if no snackbar is held. Clearing the field keeps a later call from
        // dismissing a snackbar that is already gone.
        snackbar?.dismiss()
        snackbar = null
    }

    open fun showSnackbar(block: SnackDatasetBuilder.() -> Unit): Snackbar? {
        // Returns null without showing anything when contentView is null, when isAliveForUi() is
        // false, or when the root view is null. The last check still applies if a subclass points
        // contentView somewhere else.
        val anchorView = contentView
            ?: return null
        if (!isAliveForUi() || view == null)
            return null

        // Closes the previous snackbar first, so only the newest one is tracked.
        dismissSnackbar()

        snackbar = displaySnackHelper.show(
            context = requireContext(),
            view = anchorView,
            block = block
        )
        return snackbar
    }

    companion object

}
