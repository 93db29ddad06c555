/*
 * Supplies the description text for one tariff class. At construction it looks the tariff up and
 * sets its full description at once if there is one. Otherwise it fetches the class title for
 * tariffClass and carrierId on Dispatchers.Default and uses an empty string when none comes back.
 */
package com.priravik.priravik.feature.tariffs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.feature.core.BaseViewModel
import app.trips2.TariffsInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TariffDescriptionViewModel(
    private val tariffsInteractor: TariffsInteractor,
    private val tariffClass: Int,
    private val carrierId: Int
) : BaseViewModel() {

    private val mutableDescription: MutableLiveData<String> = MutableLiveData()
    val description: LiveData<String> = mutableDescription

    init {
        val tariff = tariffsInteractor.getTariffsByIds(listOf(tariffClass)).firstOrNull()
        val fullDescription = tariff?.getFullDescription()
        if (fullDescription != null) {
            mutableDescription.value = fullDescription
        } else {
            launch(Dispatchers.Default) {
                val description = tariffsInteractor.getTariffClassTitle(
                    tariffClass,
                    carrierId
                )
                // postValue is needed because this runs off the main thread.
                mutableDescription.postValue(description ?: "")
            }
        }
    }

}
