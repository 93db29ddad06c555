package app.address.dto

import qa.c_2

/**
 * Both parts are nullable and default to null, so a point may lack either.
 */
data class AddressDataPointResponseDto(
    @c_2("title")
    val title: AddressPointDetailStringResponseDto? = null,
    @c_2("subtitle")
    val subtitle: AddressPointDetailStringResponseDto? = null,

    )
