package app.countrymapping

import app.country3.CountryInfo
import app.country4.CountryInfoDto

/**
 * Maps the countries' phone-format DTO to the domain model; missing values become empty.
 */
object CountryInfoMapper {
    fun map(dto: CountryInfoDto): CountryInfo = CountryInfo(
        code = dto.code.orEmpty(),
        mcc = dto.mcc.orEmpty(),
        name = dto.name.orEmpty(),
        phoneFormats = dto.phoneFormats.orEmpty(),
    )
}
