/*
 * Shows a list of strings as radio buttons, with selectedItem as the checked index. Checking a row
 * reports its index and text to an OnOptionSelectedListener and rebinds the previously checked
 * row.
 */
package app.picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import app.res.LayoutIds
import app.res.ResourceIds
import com.google.android.material.radiobutton.MaterialRadioButton

/**
 * A selectedItem outside 0 until items.size leaves every button unchecked at first.
 */
class RadioOptionAdapter(private val items: List<String>,
                         private var selectedItem: Int,
                         private val callbacks: OnOptionSelectedListener)
  : RecyclerView.Adapter<RadioOptionAdapter.RadioViewHolder>() {

  override fun onBindViewHolder(holder: RadioViewHolder, position: Int) {
    val item = items.getOrNull(position)

    // The listener is detached before setChecked. Otherwise, binding a recycled holder would fire
    // onChecked for the position it held before.
    holder.radioButton?.setOnCheckedChangeListener(null)
    holder.radioButton?.text = item
    holder.radioButton?.setChecked(position == selectedItem)
    // The position is captured at bind time and used by onChecked.
    holder.radioButton?.setOnCheckedChangeListener { buttonView, isChecked -> onChecked(position, buttonView, isChecked) }
  }

  private fun onChecked(position: Int, buttonView: CompoundButton, isChecked: Boolean) {
    // Unchecking is ignored. Only a newly checked button rebinds the previous row so it unchecks,
    // updates selectedItem and notifies, sending "" if the position is out of range.
    if (isChecked) {
      // This must run before selectedItem is overwritten, or the newly checked row would be
      // rebound instead of the old one.
      notifyItemChanged(selectedItem)
      selectedItem = position
      callbacks.onOptionSelected(position, items.getOrNull(position) ?: "")
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioViewHolder {
    val itemView = LayoutInflater
        .from(parent.context)
        .inflate(LayoutIds.radioOption, parent, false)
    return RadioViewHolder(itemView)
  }

  /**
   * Every row uses one view type.
   */
  override fun getItemViewType(position: Int): Int = 0

  inner class RadioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val radioButton: MaterialRadioButton? = itemView.findViewById<View>(ResourceIds.radioButton) as? MaterialRadioButton
  }

  override fun getItemCount(): Int {
    return items.size
  }

  interface OnOptionSelectedListener {
    fun onOptionSelected(index: Int, value: String)
  }
}
