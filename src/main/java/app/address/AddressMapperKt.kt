/*
 * Builds an Address2 from the DTO's title and subtitle, using empty text when either is missing.
 */
package app.address

import app.address.dto.AddressDataPointResponseDto
import address2.Address2

internal fun AddressDataPointResponseDto.toAddressPair() = Address2(
    title = this.title?.def.orEmpty(),
    subtitle = this.subtitle?.def.orEmpty()
)
