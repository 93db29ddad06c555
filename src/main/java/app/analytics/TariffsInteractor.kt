/*
 * Declares how a tariff list is supplied and how one tariff is chosen by id.
 */
package app.analytics

import com.priravik.priravik.struct.Tariff

interface TariffsInteractor {

    fun setTariffs(tariffList: List<Tariff>)

    fun selectTariff(tariffId: Int)
}
