package com.priravik.feature.debt.ui

import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerBinding
import app.debt2.DebtDetailsItem
import app.ride.model.OrderStatus
import app.trips2.TripsRepository
import com.priravik.priravik.feature.trip.pay.Pay2DriverPanel
import com.priravik.priravik.feature.trip.pay.PayCommandListener
import kotlinx.coroutines.launch
import ui.adapter.DetailsAdapter

/**
 * The rider's unpaid rides (the `debtlist` link): each with its amount and route. Nothing to show, or a
 * failed load, closes the screen. A tapped ride is paid to its driver (the ride's pay-to-driver commands);
 * once none is left unpaid the screen closes.
 */
class DebtDetailsActivity : HiltDebtDetailsActivity() {

    /** Set by the activity component: the rides' pay-to-driver commands and their "paid". */
    lateinit var tripsRepository: TripsRepository

    private lateinit var binding: RecyclerBinding
    private val viewModel: DebtDetailsViewModel by viewModels()
    private var rides: List<DebtDetailsItem> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RecyclerBinding.inflate(layoutInflater, null, false)
        if (!trySetContentView(binding.rootView)) return
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        viewModel.debtInfo.observe(this) { show(it) }
        viewModel.errors.observe(this) { finish() }
        // A tap anywhere on a ride (its route list too) picks it.
        val taps = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                val row = binding.recyclerView.findChildViewUnder(e.x, e.y) ?: return false
                rides.getOrNull(binding.recyclerView.getChildAdapterPosition(row))?.let(::pay)
                return true
            }
        })
        binding.recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                taps.onTouchEvent(e)
                return false
            }
        })
    }

    private fun show(list: List<DebtDetailsItem>) {
        rides = list
        binding.recyclerView.adapter = DetailsAdapter(list)
    }

    /** Opens the ride's pay-to-driver panel, as the server gives it with the ride; its "paid" settles the ride. */
    private fun pay(ride: DebtDetailsItem) {
        lifecycleScope.launch {
            val pay2Driver = (tripsRepository.getTrip(ride.id, true) as? OrderStatus)?.pay2Driver ?: return@launch
            Pay2DriverPanel.newInstance(pay2Driver, PayCommandListener(this@DebtDetailsActivity) { paid(ride) })
                .show(supportFragmentManager, PAY_TAG)
        }
    }

    // The server settles the ride; it leaves the list, the last one closes the screen.
    private fun paid(ride: DebtDetailsItem) {
        lifecycleScope.launch {
            val result = tripsRepository.pay2DriverPaid(ride.id)
            if (result?.success != true) {
                showSnackbar { setMessage(result?.message) }
                return@launch
            }
            val left = rides - ride
            if (left.isEmpty()) {
                setResult(RESULT_OK)
                finish()
            } else {
                show(left)
            }
        }
    }

    override fun getContentView(): View? = binding.rootView

    private companion object {
        const val PAY_TAG = "pay2driver"
    }
}
