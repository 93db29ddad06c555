/*
 * Closed set of map events: Idle and Init markers, the begin, in-progress and end phases of an
 * interaction, and clicks.
 */
package app.map2

sealed interface MapEvent {
    data object Idle : MapEvent
    data object Init : MapEvent
    data object OnInteractionBegin : MapEvent
    data object OnInteractionInProgress : MapEvent
    data object OnInteractionEnd : MapEvent
    /**
     * Carries the clicked location and the tags of the markers hit, which may be an empty list.
     */
    data class OnClick(val location: MapLocation, val markerTags: List<String>) : MapEvent
}
