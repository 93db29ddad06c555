/*
 * Shows the fee for cancelling a trip and reports whether the rider goes ahead. createIntent puts
 * the penalty info in the intent. onCreate builds the layout and binds each view-model LiveData to
 * its view, then passes the intent to the presenter and the view model. A button click goes to the
 * presenter first and then to the view model, which answers through navigationEvent. Next finishes
 * with RESULT_OK; Close finishes with the default result.
 */
package com.priravik.priravik.feature.trip.cancel.penalty

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.CancelForfeitEvents
import coil.load
import com.priravik.priravik.R
import feature.penalty.model.CancelTripPenaltyInfo

/**
 * The fee for cancelling a trip: its picture, rules, note and fee, and the server's choices. The
 * choice is sent; a "cancel" choice closes the screen, any other goes on to the cancel (RESULT_OK).
 */
class CancelTripPenaltyActivity : Hilt_CancelTripPenaltyActivity() {

    /**
     * Lateinit, so it must be set before onCreate uses it; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: CancelForfeitEvents

    private val viewModel: CancelTripPenaltyViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the layout can't be set, onCreate returns before any observer is added or the
        // intent is handled.
        if (!setLayoutSafely(layoutInflater.inflate(R.layout.cancel_trip_penalty, null))) return
        val buttons = findViewById<RecyclerView>(R.id.penaltyButtons)
        buttons.layoutManager = LinearLayoutManager(this)
        onBackPressedDispatcher.addCallback(this) {
            presenter.onCancelBack()
            finish()
        }

        // The title value is loaded into the image view through Coil's load, not shown as text.
        viewModel.title.observe(this) { findViewById<ImageView>(R.id.penaltyImage).load(it) }
        viewModel.rulesText.observe(this) { findViewById<TextView>(R.id.penaltyRules).text = it }
        viewModel.noteText.observe(this) { findViewById<TextView>(R.id.penaltyNote).text = it }
        viewModel.penaltyText.observe(this) { findViewById<TextView>(R.id.penaltyDescription).text = it }
        // Each new list builds a new adapter, which replaces the earlier one and its listener.
        viewModel.items.observe(this) { items ->
            buttons.adapter = TripPenaltyAdapter(items, object : TripPenaltyAdapter.ItemClickListener {
                override fun onItemClick(position: Int, item: CancelTripPenaltyInfo.PenaltyButton) {
                    presenter.onForfeitItemClick(item)
                    viewModel.onActionButtonClick(item)
                }
            })
        }
        // Only rows attached at this moment are enabled or disabled; rows the adapter binds later
        // keep the state from their layout.
        viewModel.buttonEnabled.observe(this) { enabled ->
            for (i in 0 until buttons.childCount) buttons.getChildAt(i).findViewById<View>(R.id.penaltyButton)?.isEnabled = enabled
        }
        viewModel.loadingVisible.observe(this) {
            findViewById<View>(R.id.penaltyLoading).visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.navigationEvent.observe(this) {
            // On Close no result is set here, so the caller gets RESULT_CANCELED unless something
            // set a result earlier.
            if (it == CancelTripNavigation.Next) setResult(RESULT_OK)
            finish()
        }
        // Runs last, after every observer is in place.
        presenter.onForfeitInfoReceived(intent)
        viewModel.handleIntent(intent)
    }

    companion object {
        fun createIntent(context: Context, info: CancelTripPenaltyInfo): Intent =
            Intent(context, CancelTripPenaltyActivity::class.java).putExtra("extraPenaltyInfo", info)
    }
}
