package app.trip.dto

import qa.c_2

/**
 * All three fields are non-null and have no defaults.
 */
data class CallContactResponseDto(
    @c_2("Type")
    var type: String,
    @c_2("Title")
    var title: String,
    @c_2("Methods")
    var methods: List<CallMethodResponseDto>
)
