package app.countrymapping

import app.country3.Country
import app.country4.CountryDto
import app.country4.CountryInfoDto
import app.pushtoken.mapper.toDomain

/**
 * Maps the country DTO to the domain model; missing values become empty (ids -1).
 */
object CountryMapper {
    fun map(dto: CountryDto): Country = Country(
        mcc = dto.mcc.orEmpty(),
        countryCode = dto.countryCode.orEmpty(),
        name = dto.name.orEmpty(),
        locale = dto.locale.orEmpty(),
        cities = dto.cities.orEmpty().map { it.toDomain() },
        id = dto.id ?: -1,
        currencyCode = dto.currencyCode.orEmpty(),
        info = CountryInfoMapper.map(dto.info ?: CountryInfoDto()),
    )
}
