/*
 * Converts a trip into the adapter's row model, with separate mappings for OrderStatus and
 * ShortJointTrip. It returns null for any other TypedTripItem, so callers must drop those results.
 */
package com.priravik.priravik.feature.feedback.bindtrip

import android.content.Context

import app.mapping3.toModel
import app.ride.model.OrderStatus

import com.priravik.priravik.struct.ShortJointTrip
import com.priravik.priravik.struct.TypedTripItem

fun toRideItem(trip: TypedTripItem, placeId: Int?, context: Context): SimpleRidesAdapter.RideItem? {
    return when (trip) {
        is OrderStatus -> {
            // Each route entry is formatted with placeId. Null entries, and entries whose
            // conversion yields null, stay null in the list. The payment description comes from
            // the first payment and is null when that list is null or empty.
            SimpleRidesAdapter.RideItem(
                id = trip.endTime,
                status = trip.buildStatusSpannable(context, null),
                shortStatus = trip.statusShort,
                createdAt = trip.date,
                routeAddresses = trip.routeEx.map { it?.toModel()?.getFormattedAddress(placeId) },
                paymentInfo = SimpleRidesAdapter.RideItem.PaymentInfo(trip.priceString, trip.payment?.getOrNull(0)?.description, trip.payment),
                badge = when {
                    // The positive review is checked first, so a trip with both reviews gets
                    // Waiting. A trip with neither review gets no badge.
                    !trip.positiveReview.isNullOrEmpty() -> SimpleRidesAdapter.RideItem.Badge.Waiting
                    !trip.negativeReview.isNullOrEmpty() -> SimpleRidesAdapter.RideItem.Badge.Highlight
                    else -> null
                },
                isActive = trip.isActive
            )
        }
        is ShortJointTrip -> {
            // A point with placeName "Station" and title "Gate 2" becomes "Station, Gate 2". A
            // blank name leaves just the title, and null points give null routeAddresses.
            SimpleRidesAdapter.RideItem(
                id = trip.endTime,
                status = trip.buildStatusText(context, null),
                shortStatus = trip.statusShort,
                createdAt = trip.date,
                routeAddresses = trip.points?.map { if (!it.placeName.isNullOrBlank()) "${it.placeName}, ${it.title}" else it.title },
                paymentInfo = SimpleRidesAdapter.RideItem.PaymentInfo(trip.priceDetails?.title, trip.priceDetails?.subtitle),
                badge = null,
                isActive = trip.isActive
            )
        }
        else -> {
            null
        }
    }
}
