/*
 * Checks PersianDate's conversion both ways: Gregorian dates into Jalali year, month and day (the
 * new year's first day, the day before it, and 1 January 2000), and a Jalali date back into its
 * Gregorian date.
 */
package app.calendar

import java.util.Calendar
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Test

class PersianDateTest {

    private fun jalali(year: Int, month: Int, day: Int): List<Int> =
        PersianDate(GregorianCalendar(year, month - 1, day)).let { listOf(it.year, it.month, it.day) }

    @Test
    fun newYearFallsOnTheSpringEquinoxDay() {
        assertEquals(listOf(1403, 1, 1), jalali(2024, 3, 20))
        assertEquals(listOf(1402, 12, 29), jalali(2024, 3, 19))
        assertEquals(listOf(1378, 10, 11), jalali(2000, 1, 1))
    }

    @Test
    fun aJalaliDayTurnsBackIntoTheSameGregorianDay() {
        val gregorian = PersianDate(1403, 7, 1).toGregorian()
        // Calendar.MONTH is zero-based, so one is added to compare with one-based months.
        assertEquals(listOf(2024, 9, 22), listOf(gregorian.get(Calendar.YEAR), gregorian.get(Calendar.MONTH) + 1, gregorian.get(Calendar.DAY_OF_MONTH)))
    }
}
