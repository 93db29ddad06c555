package app.trip.dto

import qa.c_2

/**
 * These keys are lowercase, unlike the capitalized keys in the other trip DTOs.
 */
data class GarreRixDto(
    @c_2("type")
    val type: String? = null,
    @c_2("timeInterval")
    val timeInterval: String? = null
)
