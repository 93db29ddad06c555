/*
 * Looks up one top-up method by raw code in the first list emitted by the cached top-up methods
 * use case.
 */
package com.priravik.priravik.feature.calsavo

import com.priravik.priravik.feature.core.BaseViewModel
import calsavo.usecase.GetCachedCalsavoTopUpMethodsUseCase
import calsavo.CalsavoTopUpMethod
import kotlinx.coroutines.flow.first

class CalsavoWalletTopUpMethodViewModel(
    private val getCachedCalsavoTopUpMethodsUseCase: GetCachedCalsavoTopUpMethodsUseCase
) : BaseViewModel() {

    /**
     * The call suspends until the flow emits and returns null when that list is null or has no
     * match. A null code matches only a null rawCode.
     */
    suspend fun getCalsavoTopUpMethod(code: String?): CalsavoTopUpMethod? =
        getCachedCalsavoTopUpMethodsUseCase().first()?.let { list ->
            list.find { it.rawCode == code }
        }
}
