/*
 * Immutable holder for a price title, subtitle and detail actions, with an intercity flag, arrival
 * time and distance.
 */
package com.priravik.priravik.struct

import domain.model.ActionModel

data class CalculateDataset(
    val priceTitle: String? = null,
    val priceSubtitle: CharSequence? = null,
    val priceDetails: List<ActionModel> = emptyList(),
    val hasPrice: Boolean? = null,
    val isIntercity: Boolean = false,
    val timeToArrival: Int? = null,
    val orderDistance: Float? = null
)
