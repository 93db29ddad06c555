/*
 * Wraps a single logo type string, and no values are checked here.
 */
package app.login4

data class InterfaceFlags(
        val logoType: String)
