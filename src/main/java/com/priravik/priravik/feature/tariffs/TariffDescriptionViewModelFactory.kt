/*
 * Builds a TariffDescriptionViewModel for a given tariff class and carrier.
 */
package com.priravik.priravik.feature.tariffs

interface TariffDescriptionViewModelFactory {

    fun create(tariffClass: Int, carrierId: Int): TariffDescriptionViewModel

}
