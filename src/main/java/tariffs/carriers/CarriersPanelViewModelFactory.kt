/*
 * Builds a CarriersPanelViewModel from selected tariff ids and the pricing flag.
 */
package tariffs.carriers

interface CarriersPanelViewModelFactory {
  fun create(selectedTariffIds: List<Int>, canCalculate: Boolean): CarriersPanelViewModel
}
