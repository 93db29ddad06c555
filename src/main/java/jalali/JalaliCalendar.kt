/*
 * Converts dates through the Julian day number. The Gregorian constructor turns the date into a
 * day number with julianDay and splits it into Jalali fields with fromJdn. toGregorian goes back
 * with jalaliToJdn and the inverse of the Gregorian day count.
 */
package jalali

import java.util.Calendar
import java.util.GregorianCalendar

/**
 * A Jalali (Solar Hijri) calendar day, made from a Gregorian day or from its own fields, and turned
 * back into a Gregorian day; month is 1-based.
 */
class JalaliCalendar(val year: Int, val month: Int, val day: Int) {

    /**
     * Calendar.MONTH is 0-based, hence the +1 before julianDay.
     */
    constructor(gregorian: GregorianCalendar) : this(
        fromJdn(julianDay(gregorian.get(Calendar.YEAR), gregorian.get(Calendar.MONTH) + 1, gregorian.get(Calendar.DAY_OF_MONTH)))
    )

    private constructor(fields: IntArray) : this(fields[0], fields[1], fields[2])

    fun toGregorian(): GregorianCalendar {
        // Julian day number back to the Gregorian civil date.
        val a = jalaliToJdn(year.toLong(), month.toLong(), day.toLong()) + 32044
        val b = (4 * a + 3) / 146097
        val c = a - 146097 * b / 4
        val d = (4 * c + 3) / 1461
        val e = c - 1461 * d / 4
        val m = (5 * e + 2) / 153
        val gDay = e - (153 * m + 2) / 5 + 1
        // m runs from 0 for March to 11 for February, so m / 10 is 1 only for January and
        // February, which belong to the next year.
        val gMonth = m + 3 - 12 * (m / 10)
        val gYear = 100 * b + d - 4800 + m / 10
        return GregorianCalendar(gYear.toInt(), gMonth.toInt() - 1, gDay.toInt())
    }

    private companion object {
        fun julianDay(year: Int, month: Int, day: Int): Long {
            val a = (14 - month) / 12
            val y = year + 4800L - a
            val m = month + 12L * a - 3
            return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045
        }

        // Days are counted in 2820-year cycles of the 33-year leap rule.
        fun jalaliToJdn(year: Long, month: Long, day: Long): Long {
            // There is no year 0, so negative years are shifted by one less.
            val epbase = year - if (year >= 0) 474 else 473
            val epyear = 474 + Math.floorMod(epbase, 2820L)
            // Months 1 to 6 have 31 days and the rest 30: month 7 starts after 6 * 31 = 186 days
            // by either branch, and month 8 starts after 7 * 30 + 6 = 216 days.
            val mdays = if (month <= 7) (month - 1) * 31 else (month - 1) * 30 + 6
            return day + mdays + (epyear * 682 - 110) / 2816 + (epyear - 1) * 365 +
                Math.floorDiv(epbase, 2820L) * 1029983 + 1948320
        }

        fun fromJdn(jdn: Long): IntArray {
            val depoch = jdn - jalaliToJdn(475, 1, 1)
            val cycle = Math.floorDiv(depoch, 1029983L)
            val cyear = Math.floorMod(depoch, 1029983L)
            val ycycle = if (cyear == 1029982L) {
                2820L
            } else {
                val aux1 = cyear / 366
                val aux2 = cyear % 366
                (2134 * aux1 + 2816 * aux2 + 2815) / 1028522 + aux1 + 1
            }
            var y = ycycle + 2820 * cycle + 474
            if (y <= 0) y--
            val yday = jdn - jalaliToJdn(y, 1, 1) + 1
            // Day 186 ends month 6; from there on months are 30 days, so day 187 gives (187 - 6 +
            // 29) / 30 = 7.
            val m = if (yday <= 186) (yday + 30) / 31 else (yday - 6 + 29) / 30
            val d = jdn - jalaliToJdn(y, m, 1) + 1
            return intArrayOf(y.toInt(), m.toInt(), d.toInt())
        }
    }
}
