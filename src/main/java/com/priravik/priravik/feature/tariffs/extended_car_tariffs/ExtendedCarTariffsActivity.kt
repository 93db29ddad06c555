package com.priravik.priravik.feature.tariffs.extended_car_tariffs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.CheckableCardBinding
import app.binding.ListLoadingBinding
import app.tariff.CarTariffItemCallback
import app.tariff.ExtendedCarTariffItem
import app.ui.setOnDebouncedClickListener
import app.ui.show

/**
 * The car tariffs' table as the order tab opens it for a result: a tapped row chooses its tariff (several where the
 * category allows), the button gives the chosen tariffs back under "tariffs".
 */
class ExtendedCarTariffsActivity : Hilt_ExtendedCarTariffsActivity() {

    private val viewModel: ExtendedCarTariffsViewModel by viewModels()
    private lateinit var binding: ListLoadingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ListLoadingBinding.inflate(layoutInflater, null, false)
        if (!setLayoutSafely(binding.root)) return

        val adapter = TariffRowsAdapter { viewModel.selectTariff(it) }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.button.setOnDebouncedClickListener { viewModel.refreshTariffs() }
        binding.button.show()

        viewModel.tariffItems.observe(this) { adapter.submitList(it) }
        viewModel.tariffs.observe(this) {
            setResult(RESULT_OK, Intent().putParcelableArrayListExtra("tariffs", ArrayList(it)))
            finish()
        }
    }

    /** A row a tariff: its picture, name, description, cars, price (the minimal one until priced) and choice. */
    private class TariffRowsAdapter(private val onClick: (ExtendedCarTariffItem) -> Unit) :
        ListAdapter<ExtendedCarTariffItem, TariffRowsAdapter.Row>(CarTariffItemCallback()) {

        class Row(val binding: CheckableCardBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row =
            Row(CheckableCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Row, position: Int) {
            val item = getItem(position)
            with(holder.binding) {
                icon.setImageResource(item.imageResourceId)
                label.text = item.title
                subtitle.text = item.description
                detail.text = item.carMarks
                price.text = item.price.ifBlank { item.minPrice }
                checkBox.isChecked = item.isSelected
                root.setOnClickListener { onClick(item) }
            }
        }
    }
}
