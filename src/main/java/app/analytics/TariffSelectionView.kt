/*
 * A tariff-selection screen contract covering loading, showing tariffs and marking one or several
 * tariffs by id.
 */
package app.analytics

import android.os.Bundle
import com.priravik.priravik.struct.Tariff

interface TariffSelectionView {
    fun setArguments(bundle: Bundle?)
    fun showLoading()
    fun showTariffs(tariffList: List<Tariff>)
    fun showTariffSelection(
        tariff: Int,
        multiple: Boolean,
        idList: List<Int>
    )
}
