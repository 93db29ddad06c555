package com.priravik.feature.debt.ui

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.RecyclerBinding
import ui.adapter.DetailsAdapter

/**
 * The rider's unpaid rides (the `debtlist` link): each with its amount and route. Nothing to show, or a
 * failed load, closes the screen.
 */
class DebtDetailsActivity : HiltDebtDetailsActivity() {

    private lateinit var binding: RecyclerBinding
    private val viewModel: DebtDetailsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RecyclerBinding.inflate(layoutInflater, null, false)
        if (!trySetContentView(binding.rootView)) return
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        viewModel.debtInfo.observe(this) { binding.recyclerView.adapter = DetailsAdapter(it) }
        viewModel.errors.observe(this) { finish() }
    }

    override fun getContentView(): View? = binding.rootView
}
