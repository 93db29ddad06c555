/*
 * Supplies day labels to a wheel picker, where index 0 shows the today label and index n shows
 * minDate plus n days. The date format is chosen once during construction from the default
 * locale's language and the two display flags. getItem reuses a view holder cached in a view tag
 * and checks the text once after layout, asking the WheelView set through setWheelView to lay out
 * again if the laid-out text differs.
 */
package app.picker

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.res.LayoutIds
import app.res.ResourceIds
import res.StringRes
import util.DigitConverter
import com.priravik.priravik.utils.DayMonthNameFormat
import com.priravik.priravik.utils.PaddedDayMonthNameFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kankan.wheel.widget.WheelView
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter

internal class WheelDateAdapter(
    context: Context?,
    minDate: Calendar,
    private var daysCount: Int,
    private val showDayOfWeek: Boolean,
    private val showFullMonthName: Boolean
) : AbstractWheelTextAdapter(context, LayoutIds.wheelDateItem) {

    /**
     * The adapter clones the caller's calendar so later changes to it do not shift the labels.
     * copyMinDate clones again so the date arithmetic in getItemText never changes this field.
     */
    private var minDate: Calendar = minDate.clone() as Calendar
    private var todayLabel: String? = null
    private var dateFormat: SimpleDateFormat? = null
    private var wheelView: WheelView? = null

    init {
        initDateFormat()
    }

    fun setWheelView(view: WheelView?) {
        this.wheelView = view
    }

    fun copyMinDate(): Calendar = minDate.clone() as Calendar

    private fun initDateFormat() {
        todayLabel = context.getString(StringRes.todayLabel)
        val locale = Locale.getDefault()
        // With both flags set, English produces a pattern like "EE, MMMM d" ("Tue, March 5").
        // Arabic puts the day first and the weekday last, and most other languages use "EE, d
        // MMM".
        dateFormat = when (locale.language) {
            "en", "mn" -> SimpleDateFormat(
                buildString {
                    if (showDayOfWeek) {
                        append("EE, ")
                    }
                    append(if (showFullMonthName) "MMMM" else "MMM")
                    append(" d")
                },
                locale
            )

            "bn", "ka", "vi", "tg" ->
                DayMonthNameFormat(copyMinDate(), context)

            "zh" -> SimpleDateFormat("MMMd\u65e5", locale)

            "ar" -> SimpleDateFormat(
                buildString {
                    append("d ")
                    append(if (showFullMonthName) "MMMM" else "MMM")
                    if (showDayOfWeek) {
                        append(", EE")
                    }
                },
                locale
            )

            "fa" -> PaddedDayMonthNameFormat(copyMinDate(), context)

            else -> SimpleDateFormat(
                buildString {
                    if (showDayOfWeek) {
                        append("EE, ")
                    }
                    append("d ")
                    append(if (showFullMonthName) "MMMM" else "MMM")
                },
                locale
            )
        }
        // Formatting in minDate's time zone keeps the printed day in line with the calendar day
        // that was added.
        dateFormat?.timeZone = minDate.timeZone
    }

    inner class DayViewHolder(val monthDay: TextView)

    override fun getItem(index: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getItem(index, convertView, parent)
        /**
         * The holder is stored in a view tag so recycled views skip findViewById.
         */
        val holder = view.getTag(ResourceIds.viewHolderTag) as? DayViewHolder
            ?: DayViewHolder(view.findViewById(ResourceIds.wheelItemText)).also {
                view.setTag(ResourceIds.viewHolderTag, it)
            }

        holder.monthDay.text = getItemText(index)
        /**
         * The listener removes itself on its first layout change, so each bind triggers only one
         * check.
         */
        holder.monthDay.addOnLayoutChangeListener(
            object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    val currentText = holder.monthDay.text
                    val laidOutText = holder.monthDay.layout?.text
                    // A changed label can need a different width, so the wheel is asked to measure
                    // again.
                    if (currentText != laidOutText && laidOutText != null) {
                        wheelView?.requestLayout()
                    }
                }
            }
        )

        return view
    }

    override fun getItemText(index: Int): CharSequence {
        if (index == 0) {
            return todayLabel.orEmpty()
        }

        val date = copyMinDate().apply {
            // Adding to DAY_OF_YEAR rolls over into the next year, so minDate 30 Dec with index 3
            // gives 2 Jan.
            add(Calendar.DAY_OF_YEAR, index)
        }
        var content = dateFormat?.format(date.time).orEmpty()

        if (Locale.getDefault().language == "ar") {
            content = DigitConverter.convertDigits(content).toString()
        }

        // Only the first character is uppercased, using Locale.ROOT, for weekday names that some
        // locales write in lower case.
        if (showDayOfWeek && content.isNotEmpty()) {
            content = content[0].toString().uppercase(Locale.ROOT) +
                content.substring(1)
        }

        return content
    }

    /**
     * Valid indices run from 0 to daysCount minus 1, and index 0 is always the today label.
     */
    override fun getItemsCount(): Int = daysCount

    override fun notifyDataInvalidatedEvent() {
        super.notifyDataInvalidatedEvent()
    }
}
