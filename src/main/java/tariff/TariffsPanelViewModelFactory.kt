/*
 * Builds a TariffsPanelViewModel from an optional Bundle of screen arguments.
 */
package tariff

import android.os.Bundle

interface TariffsPanelViewModelFactory {
    fun create(args: Bundle?): TariffsPanelViewModel
}
