/*
 * Holds four per-thread DecimalFormat slots and an enabled flag that is always false.
 */
package textformat

import java.text.DecimalFormat

private val INTERNALS_ENABLED = false

private val formatters = arrayOf(
    ThreadLocal<DecimalFormat?>(),
    ThreadLocal<DecimalFormat?>(),
    ThreadLocal<DecimalFormat?>(),
    ThreadLocal<DecimalFormat?>()
)

val isEnabled: Boolean
    get() = INTERNALS_ENABLED
