/*
 * Supplies a wheel with consecutive integers between an inclusive lower and upper bound, each
 * shown with at least two digits. The bounds are set by the constructor and can be changed later
 * with setRange or setRangeFromCalendar. The item count and each item's text are computed from the
 * bounds on every call, so index i shows minValue + i.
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

/**
 * 数字滚轮适配器
 *
 * 用于为WheelView提供从minValue到maxValue的数字数据源
 *
 * 支持两种使用模式：
 * 1. 构造函数模式：在创建时设置范围
 * 2. 动态更新模式：使用setRange()方法动态调整范围
 */
class NumberWheelAdapter : AbstractWheelTextAdapter {

    var minValue: Int = 0  // 最小值（包含）
        private set
    private var maxValue: Int = 0  // 最大值（包含）

    override fun getItemsCount(): Int {
        // Both bounds are inclusive, so 0 and 23 give 24 items.
        return maxValue - minValue + 1  // 返回项目总数
    }

    /**
     * 支持固定范围的构造函数
     * @param context 上下文对象
     * @param minValue 最小值（包含）
     * @param maxValue 最大值（包含）
     */
    constructor(context: Context?, minValue: Int, maxValue: Int) : super(
        context, LayoutIds.wheelTextItem
    ) {
        this.minValue = minValue
        this.maxValue = maxValue
    }

    /**
     * 设置新的数字范围
     *
     * @param minValue 新的最小值（包含）
     * @param maxValue 新的最大值（包含）
     */
    fun setRange(minValue: Int, maxValue: Int) {
        this.minValue = minValue
        this.maxValue = maxValue
    }

    /**
     * 便捷方法：从日历对象设置小时范围
     * 以日历的当前小时作为开始小时
     *
     * @param calendar 基准日历对象，从中提取小时信息
     * @param maxValue 最大值（包含）
     */
    fun setRangeFromCalendar(calendar: Calendar, maxValue: Int) {
        // At 14:xx with maxValue 23, the wheel lists 14 through 23, which is ten items.
        val minValue: Int = calendar[Calendar.HOUR_OF_DAY]
        setRange(minValue, maxValue)
    }

    public override fun getItemText(index: Int): CharSequence {
        // Pads to two digits in the configured locale, so minValue 0 with index 5 gives "05",
        // while 100 stays "100".
        return String.format(FeatureFlags.currentLocale(), "%02d", minValue + index)
    }

    // 重写父类的getItem方法，将每个小时显示在view上
    override fun getItem(index: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getItem(index, convertView, parent)

        // 查找文本视图
        val textView = view.findViewById<TextView>(ResourceIds.resId2131363235)
        textView.text = getItemText(index)

        return view
    }

    override fun notifyDataInvalidatedEvent() {
        super.notifyDataInvalidatedEvent()

    }
}
