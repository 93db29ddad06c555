/*
 * Formats a date in the Persian calendar as a two-digit day, a space and the month name.
 * PersianDate months are treated as starting at 1, so day 7 of month 3 gives 07 and
 * month_names[2].
 */
package com.priravik.priravik.utils

import android.content.Context
import common.R
import app.calendar.PersianDate
import java.text.FieldPosition
import java.util.Calendar
import java.util.Date

class PaddedDayMonthNameFormat(
    calendar: Calendar,
    context: Context,
) : CalendarDateFormat(calendar, context) {
    override fun format(
        date: Date,
        buffer: StringBuffer,
        pos: FieldPosition,
    ): StringBuffer {
        calendar.time = date

        val persianDate = PersianDate(calendar)

        buffer.append(String.format("%02d", persianDate.day))
        buffer.append(' ')
        buffer.append(context.resources.getStringArray(R.array.month_names)[persianDate.month - 1])

        return buffer
    }
}
