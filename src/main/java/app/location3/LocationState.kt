/*
 * Tracking states a location provider reports: stopped, started or suspended.
 */
package app.location3

enum class LocationState {
    STOPPED,
    STARTED,
    SUSPENDED
}
