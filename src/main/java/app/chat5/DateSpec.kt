package app.chat5

sealed interface DateSpec {
    /**
     * Today carries no value; only Other holds a date string.
     */
    data object Today: DateSpec
    data class Other(val value: String): DateSpec
}
