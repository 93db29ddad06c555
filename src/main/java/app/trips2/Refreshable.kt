/*
 * Single refresh hook with an empty default, so overriding it is optional.
 */
package app.trips2

interface Refreshable {
    fun refresh() {}
}
