/*
 * Formats a date as the day of month, a space and the month name from month_names. Calendar.MONTH
 * counts from 0, so 5 March gives 5 and month_names[2]. The shared calendar's time is overwritten
 * on each call.
 */
package com.priravik.priravik.utils

import android.content.Context
import common.R
import java.text.FieldPosition
import java.util.Calendar
import java.util.Date

class DayMonthNameFormat(
    calendar: Calendar,
    context: Context,
) : CalendarDateFormat(calendar, context) {
    override fun format(
        date: Date,
        buffer: StringBuffer,
        pos: FieldPosition,
    ): StringBuffer {
        calendar.time = date

        buffer.append(calendar.get(Calendar.DAY_OF_MONTH))
        buffer.append(' ')
        buffer.append(context.resources.getStringArray(R.array.month_names)[calendar.get(Calendar.MONTH)])

        return buffer
    }
}
