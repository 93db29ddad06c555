package com.priravik.priravik.feature.joint_trip

import app.map2.MapEvent

class MapEventHandler(private val activity: JointTripInfoActivity) {
    // Reacts to gesture events coming from the map view
    fun handle(event: MapEvent) {
        when (event) {
            MapEvent.OnInteractionBegin -> activity.setInteractionActive(true)
            // lastLocation stays null when the map view or its data source is absent.
            MapEvent.OnInteractionEnd -> activity.apply { updateLastLocation(getMapView()?.dataSource?.lastLocation) }
            else -> Unit
        }
    }
}
