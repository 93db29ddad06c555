/*
 * Data kinds with fixed integer codes; Unknown carries -1.
 */
package app.data.local

enum class DataType(val value: Int) {
    Trips(1),
    Favorites(2),
    Unknown(-1)
}
