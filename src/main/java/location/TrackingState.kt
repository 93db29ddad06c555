/*
 * Names the two location tracking states: stopped and started.
 */
package location

enum class TrackingState {
    STOPPED, STARTED
}
