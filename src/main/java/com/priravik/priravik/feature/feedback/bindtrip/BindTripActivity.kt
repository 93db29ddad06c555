package com.priravik.priravik.feature.feedback.bindtrip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Picks the trip a support request is about: the rider's trips are listed, and the one tapped goes
 * back to the caller as "bound_ride_id_extra" with RESULT_OK.
 */
class BindTripActivity : BindTripBaseActivity() {

    private val viewModel: BindTripViewModel by viewModels()

    override fun onAuth() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adapter = SimpleRidesAdapter { ride ->
            setResult(Activity.RESULT_OK, Intent().putExtra("bound_ride_id_extra", ride.id))
            finish()
        }
        setContentView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@BindTripActivity)
            this.adapter = adapter
        })
        lifecycle.addObserver(viewModel)
        viewModel.trips.observe(this) { (trips, placeId) ->
            adapter.items = trips.mapNotNull { toRideItem(it, placeId, this) }
        }
    }
}
