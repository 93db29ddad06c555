/*
 * Loads debt details once, when the view model is created, and publishes them through debtInfo. A
 * failed or empty load instead sets a Unit value on the SingleLiveEvent behind errors. The load
 * runs in viewModelScope, so it ends when the view model is cleared.
 */
package com.priravik.feature.debt.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.debt.usecase.GetDebtDetailsUseCase
import app.debt.DebtDialogListener
import app.linkitems.Result
import kotlinx.coroutines.launch
import app.debt2.DebtDetailsItem
import app.decoration.SingleLiveEvent

internal class DebtDetailsViewModel(
    private val getDebtDetailsUseCase: GetDebtDetailsUseCase,
    private val debtInfoAnalytics: DebtDialogListener
) : ViewModel() {

    private val mutableDebtInfo = MutableLiveData<List<DebtDetailsItem>>()

    val debtInfo: LiveData<List<DebtDetailsItem>> = mutableDebtInfo

    private val mutableErrors = SingleLiveEvent<Unit>()

    val errors: LiveData<Unit> = mutableErrors

    init {
        viewModelScope.launch {
            val result = getDebtDetailsUseCase.execute()
            // A successful but empty list falls through to the error signal, and
            // onDebtCountChanged is only called with a non-empty size.
            if (result is Result.Success && result.data.isNotEmpty()) {
                debtInfoAnalytics.onDebtCountChanged(result.data.size)
                mutableDebtInfo.value = result.data
                return@launch
            }
            mutableErrors.value = Unit
        }
    }
}
