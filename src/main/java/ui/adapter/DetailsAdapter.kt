/*
 * RecyclerView adapter that shows one row per debt details item, with its amount and a nested list
 * of route addresses. Each bind builds a fresh RoutePointsAdapter from the item's addresses and
 * creation date, so the nested list is replaced every time a row is reused. The list of items is
 * fixed when the adapter is constructed.
 */
package ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.debt2.DebtDetailsItem
import app.ui.dpToPxInt
import databinding.ItemDetailsBinding
import ui.decoration.SpaceItemDecoration

class DetailsAdapter(
    private val details: List<DebtDetailsItem>
) : RecyclerView.Adapter<DetailsAdapter.DetailsViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailsViewHolder {
        val binding = ItemDetailsBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return DetailsViewHolder(binding)
    }

    override fun getItemCount(): Int = details.size

    override fun onBindViewHolder(holder: DetailsViewHolder, position: Int) {
        holder.bind(details[position])
    }

    class DetailsViewHolder(private val binding: ItemDetailsBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The decoration is added once, when the holder is created, and not in bind. This keeps
         * recycled holders from stacking extra spacing on every bind.
         */
        init {
            val spaceSize = binding.root.context.dpToPxInt(16)
            // Passed to the decoration as is, unlike spaceSize, which is converted from 16 dp to
            // pixels.
            val bottomMargin = 80
            binding.addressList.addItemDecoration(SpaceItemDecoration(spaceSize, bottomMargin))
        }

        fun bind(data: DebtDetailsItem) {
            binding.amountText.text = data.debtAmount
            val adapter = RoutePointsAdapter(data.addresses, data.creationDate)
            adapter.notifyItemRangeInserted(0, data.addresses.size)
            binding.addressList.adapter = adapter
        }
    }
}
