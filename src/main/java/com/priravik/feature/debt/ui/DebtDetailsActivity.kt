package com.priravik.feature.debt.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.getSystemService
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerBinding
import app.debt2.DebtDetailsItem
import app.ride.model.OrderStatus
import app.ride.model.PayCommand
import app.trips2.TripsRepository
import com.priravik.priravik.feature.trip.pay.Pay2DriverPanel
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

    /** Opens the ride's pay-to-driver panel, as the server gives it with the ride. */
    fun pay(ride: DebtDetailsItem) {
        lifecycleScope.launch {
            val pay2Driver = (tripsRepository.getTrip(ride.id, true) as? OrderStatus)?.pay2Driver ?: return@launch
            Pay2DriverPanel.newInstance(pay2Driver, object : Pay2DriverPanel.OnCommandSelectedListener {
                override fun onCommandSelected(payCommand: PayCommand) = onCommand(ride, payCommand)
            }).show(supportFragmentManager, PAY_TAG)
        }
    }

    private fun onCommand(ride: DebtDetailsItem, command: PayCommand) {
        runCatching {
            when (command.type) {
                PayCommand.PayCommandType.SMS_TYPE ->
                    startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:${command.bankPhone}")).putExtra("sms_body", command.command))
                PayCommand.PayCommandType.USSD_TYPE -> startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", command.command, null)))
                PayCommand.PayCommandType.COPY_PHONE_TYPE ->
                    getSystemService<ClipboardManager>()?.setPrimaryClip(ClipData.newPlainText(command.text, command.bankPhone))
                PayCommand.PayCommandType.PAID_TYPE -> paid(ride)
                null -> Unit
            }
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
