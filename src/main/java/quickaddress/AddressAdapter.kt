/*
 * Feeds a RecyclerView from a list replaced whole through setAddresses; each row is a TextView
 * built in code with 12 dp padding, and its click reports the row's current position with the
 * address bound to it.
 */
package quickaddress

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.place.RouteAddress
import app.ui.dpToPxInt

/**
 * The quick addresses row: one title a chip; a tap passes the chip's position and address.
 */
class AddressAdapter(private val onClick: (Int, RouteAddress) -> Unit) : RecyclerView.Adapter<AddressAdapter.Holder>() {

    private var addresses: List<RouteAddress> = emptyList()

    fun setAddresses(addresses: List<RouteAddress>) {
        this.addresses = addresses
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = addresses.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val padding = parent.context.dpToPxInt(12)
        return Holder(TextView(parent.context).apply { setPadding(padding, padding, padding, padding) })
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val address = addresses[position]
        // A null title falls back to the address's own display text.
        holder.view.text = address.title ?: address.getDisplayText(false)
        // bindingAdapterPosition is read at click time, so it follows later moves; it is
        // NO_POSITION (-1) while the row is being removed.
        holder.view.setOnClickListener { onClick(holder.bindingAdapterPosition, address) }
    }

    class Holder(val view: TextView) : RecyclerView.ViewHolder(view)
}
