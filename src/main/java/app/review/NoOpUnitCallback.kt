package app.review

/**
 * Success sink for ReviewManager's background event; the value is discarded.
 */
internal object NoOpUnitCallback : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        // the result of the event is not used
    }
}
