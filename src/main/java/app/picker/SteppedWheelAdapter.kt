/*
 * Supplies a wheel with multiples of a fixed step, shown as two-digit numbers. setRange divides
 * the given bounds by step to get item indexes, and getItemText multiplies them back. A bound that
 * falls between multiples therefore rounds down to the multiple below it.
 */
package app.picker

import util.FeatureFlags
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.res.LayoutIds
import app.res.ResourceIds
import java.util.Calendar
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter

class SteppedWheelAdapter(
    context: Context?, minValue: Int, maxValue: Int,
    private val step: Int
) : AbstractWheelTextAdapter(context, LayoutIds.wheelTextItem) {
    private var minIndex = 0
    private var maxIndex = 0
    val minValue: Int
        get() = minIndex

    /**
     * This block runs after step and the two index fields are initialized. If it were placed above
     * their declarations, their zero initializers would overwrite the computed range.
     */
    init {
        setRange(minValue, maxValue)
    }

    // 按步长把数值换算为索引
    fun setRange(minValue: Int, maxValue: Int) {
        // Integer division truncates: with step 5, the range 17..55 becomes indexes 3..11, which
        // is nine items showing "15" to "55".
        minIndex = minValue / step
        maxIndex = maxValue / step
    }

    fun setRangeFromCalendar(calendar: Calendar, maxValue: Int) {
        setRange(calendar[Calendar.MINUTE], maxValue)
    }

    public override fun getItemText(index: Int): CharSequence {
        return String.format(
            FeatureFlags.currentLocale(),
            "%02d",
            (minIndex + index) * step
        )
    }

    // 重写父类的getItem方法，将每个分钟显示在view上
    override fun getItem(index: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getItem(index, convertView, parent)

        // 查找文本视图
        val textView = view.findViewById<TextView>(ResourceIds.resId2131363235)
        textView.text = getItemText(index)

        return view
    }

    override fun getItemsCount(): Int {
        return maxIndex - minIndex + 1
    }

    override fun notifyDataInvalidatedEvent() {
        super.notifyDataInvalidatedEvent()

    }
}
