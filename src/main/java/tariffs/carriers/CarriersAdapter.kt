/*
 * Shows tariffs in a RecyclerView. The row matching the selected tariff gets the selected
 * background, and when a carrier is also chosen, that row shows the carrier's name. setTariffs,
 * setSelection and setItemsEnabled change state that every bind reads, and each redraws all rows.
 * Clicks are resolved through the holder's current position and passed to the listener.
 */
package tariffs.carriers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.res.LayoutIds
import app.res.ResourceIds
import app.ui.setInvisible
import app.ui.setOnDebouncedClickListener
import app.ui.show
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import com.priravik.tools.ViewExtension
import app.resources.IconResources

class CarriersAdapter(val callback: OnTariffClickListener) : RecyclerView.Adapter<CarriersAdapter.TariffViewHolder>() {
  private val tariffs: ArrayList<Tariff> = ArrayList()
  private var selectedCarrier: Carrier? = null
  private var selectedTariff: Tariff? = null
  private var enabled = true

  //Public Methods
  fun setSelection(tariff: Tariff?, carrier: Carrier?) {
    this.selectedTariff = tariff
    this.selectedCarrier = carrier
    notifyDataSetChanged()
  }

  fun setItemsEnabled(enabled: Boolean) {
    this.enabled = enabled
    notifyDataSetChanged()
  }

  fun setTariffs(tariffs: List<Tariff>, enabled: Boolean) {
    this.tariffs.clear()
    this.tariffs.addAll(tariffs)
    this.enabled = enabled
    notifyDataSetChanged()
  }

  override fun getItemCount(): Int {
    return tariffs.size
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffViewHolder {
    val holder = TariffViewHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.tariffItem, parent, false))
    // The listener is attached once per holder, not on each bind, so the clicked tariff is looked
    // up at click time from the holder's position.
    holder.itemView.setOnDebouncedClickListener { onItemClick(holder, it) }
    return holder
  }

  private fun onItemClick(holder: TariffViewHolder, view: View) {
    val position = holder.adapterPosition
    // NO_POSITION means the holder no longer maps to a list entry, so the click is dropped instead
    // of indexing the list.
    if (position != RecyclerView.NO_POSITION) {
      callback.onTariffClick(tariffs[position])
    }
  }

  override fun onBindViewHolder(holder: TariffViewHolder, position: Int) {
    val tariff = tariffs[position]

    // Set item state
    if (enabled) {
      holder.itemView.alpha = 1f
      holder.itemView.isEnabled = true
    } else {
      holder.itemView.alpha = 0.4f
      holder.itemView.isEnabled = false
    }
    holder.title.text = tariff.name
    holder.icon.setImageResource(tariff.getCarIcon())

    val hasCarrier = selectedCarrier != null
    // The subtitle uses equality with the selected tariff and needs a carrier; with a tariff
    // selected but carrier null, no row shows it.
    val carrierEnabled = hasCarrier && selectedTariff == tariff

    if (carrierEnabled) {
      holder.subtitle.text = selectedCarrier?.name
      holder.subtitle.show()
    } else {
      holder.subtitle.text = ""
      holder.subtitle.setInvisible()
    }

    // The background comes from classId rather than equality, so every row sharing the selected
    // tariff's classId gets the selected look, with or without the subtitle.
    when (getItemViewType(position)) {
      0 -> ViewExtension.setBackground(holder.itemView, ContextCompat.getDrawable(holder.itemView.context, IconResources.bgTariffSelected))
      1 -> ViewExtension.setBackground(holder.itemView, ContextCompat.getDrawable(holder.itemView.context, IconResources.bgTariffUnselected))
    }
  }

  fun indexOfSelectedTariff(): Int {
    // Gives -1 when nothing is selected or the selected tariff is absent from the list.
    return tariffs.indexOf(selectedTariff)
  }

  override fun getItemViewType(position: Int): Int {
    //0 - selected tariff
    //1 - any other tariff
    val needOpen = position >= 0 && position < tariffs.size
      && selectedTariff != null && tariffs[position].classId == selectedTariff!!.classId
    return if (needOpen) {
      0
    } else {
      1
    }
  }

  fun getSelectedTariff(): Tariff? {
    return selectedTariff
  }

  class TariffViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var icon: ImageView
      private set
    val title: TextView
    val subtitle: TextView

    init {
      icon = itemView.findViewById<View>(ResourceIds.tariffIcon) as ImageView
      title = itemView.findViewById<View>(ResourceIds.tariffTitle) as TextView
      subtitle = itemView.findViewById<View>(ResourceIds.tariffSubtitle) as TextView
    }
  }

  interface OnTariffClickListener {
    fun onTariffClick(tariff: Tariff?)
  }
}
