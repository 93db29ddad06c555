/*
 * Displays colour swatches from colour strings and shows a check mark on the swatch equal to
 * prevColor. A tap shows that row's mark, reports the colour, stores it as prevColor and rebinds
 * every row, which clears the old mark.
 */
package app.picker

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.res.LayoutIds
import app.res.ResourceIds
import app.ui.hide
import app.ui.show

class ColorAdapter(private val colors: List<String>?,
                   private var prevColor: String?,
                   private val callbacks: OnColorSelectedListener)
  : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

  override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
    val color = colors?.get(position)
    // Null or empty entries skip both the tint and the check update, so a recycled holder keeps
    // its old state. Color.parseColor throws on a string it cannot parse.
    if (!color.isNullOrEmpty()) {
      (holder.swatch?.getBackground()?.current as? GradientDrawable)
        ?.setColor(Color.parseColor(color))

      if (prevColor != null && color == prevColor) {
        holder.checkMark.show()

      } else {
        holder.checkMark.hide()
      }
    }

    holder.itemView.setOnClickListener {
        holder.checkMark.show()
        // The listener receives the raw entry, which can be null or empty.
        callbacks.onColorSelected(color)
        prevColor = color
        notifyDataSetChanged()
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup,
                                  viewType: Int): ColorViewHolder {
    val itemView = LayoutInflater
        .from(parent.context)
        .inflate(LayoutIds.colorItem, parent, false)
    return ColorViewHolder(itemView)
  }

  inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * A missing view or one of another type gives null here.
     */
    val checkMark: ImageView? = itemView.findViewById<View>(ResourceIds.checkMark) as? ImageView
    val swatch: ImageView? = itemView.findViewById<View>(ResourceIds.swatch) as? ImageView
  }

  override fun getItemCount(): Int {
    // A null colour list yields zero rows.
    return colors?.size ?: 0
  }

  interface OnColorSelectedListener {
    fun onColorSelected(color: String?)
  }
}
