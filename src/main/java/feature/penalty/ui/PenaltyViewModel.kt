/*
 * Loads the last calculation once, at construction, and exposes its price detail rows and a
 * title/subtitle header as LiveData mapped from it. If the use case returns null, calculation is
 * never set and neither mapped stream emits.
 */
package feature.penalty.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.calculate.GetLastCalculateUseCase
import domain.model.ActionModel
import domain.model.CalculateResponse
import com.priravik.priravik.feature.core.BaseViewModel

class PenaltyViewModel(
    getLastCalculateUseCase: GetLastCalculateUseCase
) : BaseViewModel() {

    private val calculation: MutableLiveData<CalculateResponse> = MutableLiveData()

    val items: LiveData<List<ActionModel>> = calculation.map { mapToItems(it) }

    val header: LiveData<Pair<String, String>> = calculation.map { mapToHeader(it) }

    private fun mapToItems(response: CalculateResponse): List<ActionModel> = response.priceDetails

    private fun mapToHeader(response: CalculateResponse): Pair<String, String> {
        // A null price string or subtitle becomes an empty string, so the header pair never holds
        // null.
        val title = response.priceString.takeIf { it != null } ?: ""
        val subtitle = response.priceSubtitle.takeIf { it != null } ?: ""
        return title to subtitle
    }

    init {
        getLastCalculateUseCase.getLastResult()?.also {
            calculation.value = it
        }
    }
}
