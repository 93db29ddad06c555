package app.picker

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.res.LayoutIds
import app.res.ResourceIds
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter

/**
 * The month wheel: the first [count] month names of [months].
 */
class MonthWheelAdapter(
    context: Context,
    private val months: Array<String>,
    private var count: Int
) : AbstractWheelTextAdapter(context, LayoutIds.wheelTextItem) {

    /** Offers only the first [count] months; the wheel redraws on notifyDataInvalidatedEvent. */
    fun setRange(count: Int) {
        this.count = count
    }

    override fun getItemsCount(): Int = count

    override fun getItemText(index: Int): CharSequence = months[index]

    override fun getItem(index: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getItem(index, convertView, parent)
        view.findViewById<TextView>(ResourceIds.resId2131363235).text = getItemText(index)
        return view
    }
}
