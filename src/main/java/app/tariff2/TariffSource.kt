package app.tariff2

import driver.DriverPositionResponseDto

/** Источник позиций водителей по тарифу. */
interface TariffSource {

    /**
     * Загружает позиции водителей для заданных координат и тарифа.
     * @param lat широта или null
     * @param lon долгота или null
     * @param tariffId id тарифа
     * @return список позиций водителей
     */
    suspend fun fetchTariffs(
        lat: Double?,
        lon: Double?,
        tariffId: Int
    ): List<DriverPositionResponseDto>?
}
