/*
 * Immutable holder of a screen's name, with value-based equality from the data class.
 */
package analytics2

data class ScreenInfo(val name: String)
