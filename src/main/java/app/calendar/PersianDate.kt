/*
 * Holds a Jalali year, month and day, set directly or derived from a Calendar's instant, and
 * converts them back to a GregorianCalendar through JalaliCalendar.
 */
package app.calendar

import jalali.JalaliCalendar
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * A date in the Jalali (Solar Hijri) calendar, convertible to and from the Gregorian calendar.
 */
class PersianDate private constructor() {
    constructor(year: Int, month: Int, day: Int) : this() {
        this.year = year
        this.month = month
        this.day = day
    }

    constructor(calendar: Calendar) : this() {
        // Copying only the instant into a new GregorianCalendar reads the date in the default time
        // zone, not in the zone of the passed Calendar.
        val gregorianCalendar = GregorianCalendar()
        gregorianCalendar.timeInMillis = calendar.timeInMillis
        val jalaliCalendar = JalaliCalendar(gregorianCalendar)
        year = jalaliCalendar.year
        month = jalaliCalendar.month
        day = jalaliCalendar.day
    }

    fun toGregorian(): GregorianCalendar {
        return JalaliCalendar(year, month, day).toGregorian()
    }

    var year = 0
        private set
    var month = 0
        private set
    var day = 0
        private set
}
