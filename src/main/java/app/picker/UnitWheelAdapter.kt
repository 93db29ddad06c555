/*
 * Supplies a wheel with consecutive integers over an inclusive range, each followed by a unit
 * suffix chosen from unitType and the default language. getItem composes the displayed text
 * itself, while getItemText returns an empty string, so getItemText never carries the number.
 */
package app.picker

import util.FeatureFlags
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.res.LayoutIds
import app.res.ResourceIds
import java.util.Locale
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter

class UnitWheelAdapter(
    private var minValue: Int,
    private var maxValue: Int,
    private val unitType: Int,
    context: Context
) :
    AbstractWheelTextAdapter(context, LayoutIds.wheelTextItem) {
    override fun getItemsCount(): Int {
        // The range is inclusive, so 1 to 31 gives 31 items.
        return maxValue - minValue + 1
    }

    private val unitSuffix: String
        /**
         * 获取单位后缀
         */
        get() {
            // The suffix follows the default locale's language on every call. Number formatting
            // uses FeatureFlags.currentLocale() instead.
            val lang = Locale.getDefault().language
            // Only Chinese gets a suffix, and only for unitType 1 or 5; any other language or type
            // shows the bare number.
            if (lang == "zh") {
                return when (unitType) {
                    1 -> "年"
                    5 -> "日"
                    else -> ""
                }
            }

            return ""
        }

    /**
     * 设置数字范围
     */
    fun setRange(minValue: Int, maxValue: Int) {
        this.minValue = minValue
        this.maxValue = maxValue
    }

    /**
     * 文本由getItem直接设置，此处返回空字符串
     */
    override fun getItemText(index: Int): CharSequence {
        return ""
    }

    override fun getItem(index: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getItem(index, convertView, parent)

        // 查找文本视图
        view.findViewById<TextView>(ResourceIds.resId2131363235).text = String.format(
            FeatureFlags.currentLocale(),
            "%d%s",
            minValue + index,
            this.unitSuffix
        )

        return view
    }

    override fun notifyDataInvalidatedEvent() {
        super.notifyDataInvalidatedEvent()

    }
}
