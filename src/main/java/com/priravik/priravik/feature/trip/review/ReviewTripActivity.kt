/*
 * Hosts the trip review screen and wires a toolbar, a send button and a list to a view model that
 * owns the review state. Each reviewState value feeds a fresh ReviewAdapter, and its selection and
 * comment edits flow back to the view model through ReviewCallback. Pressing send shows a loader
 * and calls sendReview. The loader is hidden again when either a close event or an error message
 * arrives. Starting arguments come from the intent extras on first launch and from the saved
 * bundle afterwards, which saveState fills.
 */
package com.priravik.priravik.feature.trip.review

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.setActionBarNavigationIcon
import com.priravik.feature.widget.TextAccentButton
import app.binding.CoordinatorListBinding
import od.StringRes

class ReviewTripActivity : Hilt_ReviewTripActivity() {

    private val viewModel: ReviewTripViewModel by viewModels()
    private lateinit var binding: CoordinatorListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CoordinatorListBinding.inflate(layoutInflater)
        // The base activity decides whether the screen may be shown
        if (!setLayoutSafely(binding.root)) {
            // Returning here leaves the rest of setup undone, including the view model observers.
            return
        }

        setToolbar(binding.headerBlock.toolbar)
        applyStatusBarColor(statusBarColor)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setActionBarNavigationIcon(this@ReviewTripActivity)
            setTitle(StringRes.toolbarTitle)
            setSubtitle(StringRes.toolbarSubtitle)
        }

        setProgressBar(binding.stateBlock.stateView)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)

        binding.actionButton.setSectionTextValue(0, applicationContext.getString(StringRes.sendButtonText))
        binding.actionButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(index: Int) {
                // onClose and onError both call hideLoader when the send ends.
                showLoader(applicationContext.getString(StringRes.sendingMessage))
                viewModel.sendReview()
            }
        })

        val activity = this
        viewModel.apply {
            closeEvents.observe(activity, Observer<Unit> { this@ReviewTripActivity.onClose(activity, it) })
            errorMessages.observe(activity, Observer<String> { this@ReviewTripActivity.onError(activity, it) })
            reviewState.observe(activity, Observer<ReviewAdaptedDataset> { this@ReviewTripActivity.bindAdapter(activity, it) })
            // A null bundle means a first launch, so the extras put in by start are read;
            // otherwise the bundle written by saveState in onSaveInstanceState is used.
            loadArguments(if (savedInstanceState == null) intent.extras else savedInstanceState)
        }
    }

    private fun onClose(activity: ReviewTripActivity, unit: Unit) {
        activity.hideLoader()
        activity.finish()
    }

    private fun onError(activity: ReviewTripActivity, msg: String?) {
        activity.hideLoader()
        // A null or empty message falls back to the default error text.
        activity.showSnackbar { setMessage(msg?.takeIf { it.isNotEmpty() } ?: activity.applicationContext.getString(StringRes.defaultError)) }
    }

    private fun bindAdapter(activity: ReviewTripActivity, dataset: ReviewAdaptedDataset) {
        // Each emitted state replaces the adapter, which seeds itself from that dataset.
        activity.binding.recyclerView.adapter = ReviewAdapter(ReviewCallback(activity), dataset)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.saveState(outState)
    }

    override fun getContentView(): View? = binding.actionButton

    /**
     * Whatever the exception, the loader is hidden and only the default error text is shown.
     */
    override fun onError(exception: Exception?) {
        super.onError(exception)
        hideLoader()
        val activity = this
        showSnackbar { setMessage(activity.applicationContext.getString(StringRes.defaultError)) }
    }

    /**
     * Forwards each adapter change straight into the view model, so the activity keeps no copy of
     * the selection or comment.
     */
    class ReviewCallback(private val activity: ReviewTripActivity) : ReviewAdapter.Callback {

        override fun onCommentChanged(comment: String) {
            activity.viewModel.setComment(comment)
        }

        override fun onSelectionChanged(keys: HashSet<String>) {
            activity.viewModel.setSelectedKeys(keys)
        }
    }

    companion object {

        /**
         * Puts the trip id and the like flag into the intent as extras before launching the
         * screen.
         */
        fun start(context: Context, tripId: Long?, like: Boolean) {
            val intent = Intent(context, ReviewTripActivity::class.java)
            intent.putExtra("extraTripId", tripId)
            intent.putExtra("extraLike", like)
            context.startActivity(intent)
        }
    }
}
