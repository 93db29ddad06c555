package app.obvavio

import qa.c_2

/**
 * Parsed from the franchiseInfo parameter. Cities are matched against place or route city ids.
 */
data class ObvaVioShowData(
    @c_2("link")
    val link: String,
    @c_2("cities")
    val cities: List<Int>
)
