/*
 * Creates a bank-card binding through the use case. On success with a nonblank form URL, it posts
 * a WebViewDataset through state for the activity to open.
 */
package com.priravik.priravik.feature.cpf

import androidx.lifecycle.LiveData
import app.decoration.SingleLiveEvent
import app.linkitems.Result
import app.payment.usecase.AlfaCreateBindingUseCase
import model.Binding
import app.strings.StringManager
import app.webview2.WebViewDataset
import com.priravik.priravik.feature.core.BaseViewModel
import res.StringRes

class ConfirmIdentityViewModel(
    private val stringManager: StringManager,
    private val alfaCreateBindingUseCase: AlfaCreateBindingUseCase,
) : BaseViewModel() {

    private val mutableResult = SingleLiveEvent<WebViewDataset>()
    val state get(): LiveData<WebViewDataset> = mutableResult

    suspend fun addBankCard() {
        val result = alfaCreateBindingUseCase()
        val binding = (result as? Result.Success<Binding>)?.data
        val url = binding?.formUrl.orEmpty()
        // A failed result or a blank formUrl posts nothing, so no web view opens. postValue lets
        // addBankCard run off the main thread.
        if (result is Result.Success && url.isNotBlank()) {
            mutableResult.postValue(WebViewDataset(
                url = url,
                customTitle = stringManager.getString(StringRes.addBankCardTitle),
                postParams = binding?.postParameter.orEmpty()))
        }
    }

}
