/*
 * Defines three wait states: none, free and paid, with no data attached.
 */
package app.trip3

enum class WaitType {
    WAIT_NONE, WAIT_FREE, WAIT_PAID
}
