package com.priravik.priravik.feature.trip

import kotlinx.coroutines.flow.FlowCollector
import app.trip3.HandleTripData

class FilterCollector(private val downstream: FlowCollector<HandleTripData>) : FlowCollector<HandleTripData> {
    /**
     * Only a trip id other than -1 reaches downstream; the rest are dropped silently.
     */
    override suspend fun emit(value: HandleTripData) {
        // -1 marks a status without a trip
        if (value.trip.id != -1L) downstream.emit(value)
    }
}
