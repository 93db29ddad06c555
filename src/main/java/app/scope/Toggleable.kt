/*
 * Declares a read-only enabled flag for implementing types to expose.
 */
package app.scope

interface Toggleable {
    val isEnabled: Boolean
}
