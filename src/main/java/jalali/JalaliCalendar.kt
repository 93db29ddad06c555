package jalali

import java.util.GregorianCalendar

/**
 * A day of the Jalali (Solar Hijri) calendar, converted from and to the Gregorian calendar through
 * the Julian day number. Months are 1-based (Farvardin = 1).
 */
class JalaliCalendar {
    var year = 0
        private set
    var month = 0
        private set
    var day = 0
        private set

    constructor(year: Int, month: Int, day: Int) {
        this.year = year
        this.month = month
        this.day = day
    }

    constructor(gregorian: GregorianCalendar) {
        val jdn = gregorianToJdn(
            gregorian.get(GregorianCalendar.YEAR),
            gregorian.get(GregorianCalendar.MONTH) + 1,
            gregorian.get(GregorianCalendar.DAY_OF_MONTH)
        )
        // Day count from 1 Farvardin 1 (JDN 1948321), split into 33-year cycles of 12053 days.
        val days = jdn - JALALI_EPOCH
        var y = 1 + 33 * floorDiv(days, 12053)
        var rest = days - 12053 * floorDiv(days, 12053)
        while (rest >= yearLength(y)) {
            rest -= yearLength(y)
            y++
        }
        year = y
        month = if (rest < 186) 1 + rest / 31 else 7 + (rest - 186) / 30
        day = 1 + if (rest < 186) rest % 31 else (rest - 186) % 30
    }

    fun toGregorian(): GregorianCalendar {
        var jdn = JALALI_EPOCH + 12053 * floorDiv(year - 1, 33)
        var y = 1 + 33 * floorDiv(year - 1, 33)
        while (y < year) {
            jdn += yearLength(y)
            y++
        }
        jdn += if (month <= 7) (month - 1) * 31 else 186 + (month - 7) * 30
        jdn += day - 1
        // JDN to Gregorian (Richards' algorithm).
        val f = jdn + 1401 + (((4 * jdn + 274277) / 146097) * 3) / 4 - 38
        val e = 4 * f + 3
        val h = 5 * ((e % 1461) / 4) + 2
        val d = (h % 153) / 5 + 1
        val m = ((h / 153 + 2) % 12) + 1
        val gy = e / 1461 - 4716 + (12 + 2 - m) / 12
        return GregorianCalendar(gy, m - 1, d)
    }

    private companion object {
        const val JALALI_EPOCH = 1948321

        fun floorDiv(a: Int, b: Int): Int = Math.floorDiv(a, b)

        /** The 33-year arithmetic rule: years whose (25 * y + 11) mod 33 is below 8 are leap. */
        fun isLeap(y: Int): Boolean = Math.floorMod(25 * y + 11, 33) < 8

        fun yearLength(y: Int): Int = if (isLeap(y)) 366 else 365

        fun gregorianToJdn(y: Int, m: Int, d: Int): Int {
            val a = (14 - m) / 12
            val yy = y + 4800 - a
            val mm = m + 12 * a - 3
            return d + (153 * mm + 2) / 5 + 365 * yy + yy / 4 - yy / 100 + yy / 400 - 32045
        }
    }
}
