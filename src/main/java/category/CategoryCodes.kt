package category

/**
 * Tariff category codes as the server sends them ("CAR", "TRUCK", ...): the kind of vehicle a
 * code names and whether its drivers report a heading.
 */
object CategoryCodes {

    /** Vehicle kinds in marker order; a code matches the first kind it contains, else it counts as a car. */
    private val kinds = listOf(
        "CYCLE_RICKSHAW", "RICKSHAW", "MOTOTAXI", "MOTORCYCLE", "TRIKE", "YACHTS",
        "TRUCK", "BUS", "TAXI", "CAR"
    )

    /** Kinds whose marker is drawn turned along the driver's heading. */
    private val headed = setOf("TRUCK", "BUS", "TAXI", "CAR")

    private fun kindOf(code: String?): String = code?.let { c -> kinds.firstOrNull { c.contains(it, true) } } ?: "CAR"

    @JvmStatic
    fun categoryIndex(code: String?): Int = kinds.indexOf(kindOf(code))

    @JvmStatic
    fun hasBearing(code: String?): Boolean = kindOf(code) in headed
}
