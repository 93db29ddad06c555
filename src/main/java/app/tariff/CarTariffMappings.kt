/*
 * Resolves static display data for tariff codes. A fixed map links each code string to an icon, a
 * Russian description, a list of car models and a best-tariff flag. Any code not in the map gets a
 * default entry. The results fill the presentation fields of ExtendedCarTariffItem.
 */
package app.tariff

import app.ui.resources.IconResources

/**
 * Keys match exactly and case-sensitively. The _arenda and _corp variants are separate keys, so
 * "CAR_BUSINESS_corp" has no entry and gets the default. No entry sets title, so title from this
 * map is always null. Entries without a description or carMarks get "". Only the
 * CAR_COMFORT_arenda, CAR_BUSINESS_arenda and COMFORT_corp entries set isBest.
 */
private val mappingsByCode = mapOf(
    "CAR_ECONOMY_arenda" to CarTariffMappingData(
        imageResourceId = IconResources.tariffEconomy,
        carMarks = "Автомобили Lada Granta, Renault Logan, Hyundai Solaris"
    ),
    "CAR_COMFORT_arenda" to CarTariffMappingData(
        imageResourceId = IconResources.tariffComfort,
        description = "Водители только с высоким рейтингом",
        carMarks = "Автомобили Lada Vesta, Volkswagen Polo, Toyota Prius",
        isBest = true
    ),
    "CAR_BUSINESS_arenda" to CarTariffMappingData(
        imageResourceId = IconResources.tariffBusiness,
        description = "Вместительный салон и багажник",
        carMarks = "Автомобили KIA Optima, Toyota Camry, Hyundai Sonata",
        isBest = true
    ),
    "Kompaktven_6_arenda" to CarTariffMappingData(
        imageResourceId = IconResources.tariffCompactVan,
        description = "Для поездок в небольшой компании или с крупным багажом",
        carMarks = "Автомобили Honda Freed, Toyota Voxy, Lada Largus"
    ),
    "VAN_7_arenda" to CarTariffMappingData(
        imageResourceId = IconResources.tariffVan,
        description = "Просторный салон для большой компании с крупным багажом",
        carMarks = "Автомобили Toyota Voxy, Toyota Noah, Honda Stepwgn"
    ),
    "Hourly_payment_arenda" to CarTariffMappingData(
        imageResourceId = IconResources.tariffHourly,
        description = "Идеальный вариант, когда много адресов",
    ),
    "Urgent_arenda" to CarTariffMappingData(
        imageResourceId = IconResources.tariffUrgent,
        description = "Быстрая подача авто для тех, кто спешит",
        ),
    "Economy_corp" to CarTariffMappingData(
        imageResourceId = IconResources.tariffEconomy,
        carMarks = "Автомобили Lada Granta, Renault Logan, Hyundai Solaris"
    ),
    "COMFORT_corp" to CarTariffMappingData(
        imageResourceId = IconResources.tariffComfort,
        description = "Водители только с высоким рейтингом",
        carMarks = "Автомобили Lada Vesta, Volkswagen Polo, Toyota Prius",
        isBest = true
    ),
    "Kompaktven_6_corp" to CarTariffMappingData(
        imageResourceId = IconResources.tariffCompactVan,
        description = "Для поездок в небольшой компании или с крупным багажом",
        carMarks = "Автомобили Honda Freed, Toyota Voxy, Lada Largus"
    )
)

/**
 * A null or unknown code returns a new default instance with the default icon, a null title, empty
 * texts and isBest false. Map.get accepts a null key, so no separate null check is needed.
 */
fun findMapping(code:String?): CarTariffMappingData {
    return mappingsByCode[code] ?: CarTariffMappingData()
}
