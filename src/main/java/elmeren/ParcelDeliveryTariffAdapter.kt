/*
 * Shows parcel tariff rows in a RecyclerView and diffs them with
 * ParcelDeliveryTariffItem.diffCallback. A tap only reports the row's code through
 * onTariffSelected and does not check the box itself. The box changes once a new list is
 * submitted. A row whose only change is its selection gets a Boolean payload and is not fully
 * rebound.
 */
package elmeren

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import binding.ItemParcelTariffBinding

class ParcelDeliveryTariffAdapter(
    private val onTariffSelected: (String) -> Unit
) : ListAdapter<ParcelDeliveryTariffItem, ParcelDeliveryTariffAdapter.TariffViewHolder>(
    ParcelDeliveryTariffItem.diffCallback
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffViewHolder {
        val binding = ItemParcelTariffBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return TariffViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: TariffViewHolder,
        position: Int
    ) {
        holder.bind(getItem(position))
    }

    override fun onBindViewHolder(
        holder: TariffViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Boolean payloads come from getChangePayload and carry the new isSelected value. With no
        // such payload, the row is fully rebound.
        val changed = payloads.filterIsInstance<Boolean>()
        if (changed.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        // When several payloads are merged, each is applied in order, so the last one sets the
        // checkbox.
        changed.forEach { isSelected ->
            holder.setSelectedState(isSelected)
        }
    }

    inner class TariffViewHolder(
        private val binding: ItemParcelTariffBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(data: ParcelDeliveryTariffItem) {
            binding.apply {
                nameText.text = data.name
                descriptionText.text = data.description
                priceText.text = data.price
                selectBox.isChecked = data.isSelected

                root.setOnClickListener { onTariffSelected(data.code) }
            }
        }

        fun setSelectedState(selected: Boolean) {
            binding.apply {
                selectBox.isChecked = selected
            }
        }
    }
}
