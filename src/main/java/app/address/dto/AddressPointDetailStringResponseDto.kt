package app.address.dto

import qa.c_2

/**
 * Holds def and trl, each nullable and null by default, so either may be missing.
 */
data class AddressPointDetailStringResponseDto(
    @c_2("def")
    val def: String? = null,
    @c_2("trl")
    val trl: String? = null,
    )
