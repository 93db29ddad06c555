package com.priravik.priravik.utils

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * A date format over a calendar and the resources of a context; subclasses write the date
 * themselves (from the calendar's fields and the context's month names).
 */
abstract class CalendarDateFormat(calendar: Calendar, protected val context: Context) : SimpleDateFormat() {
    init {
        this.calendar = calendar
    }
}
