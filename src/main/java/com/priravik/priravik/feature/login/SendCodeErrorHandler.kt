/*
 * Coroutine exception handler for sending the code. On failure it clears the SMS code, hides
 * progress and shows the common error message. It leaves codeLoadingData and errorTextData as they
 * were, unlike ResetErrorHandler.
 */
package com.priravik.priravik.feature.login

import android.os.Looper
import dataset.LoadingVisibilityDataset
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import res.StringRes

class SendCodeErrorHandler(
    private val viewModel: LoginCodeViewModel
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (Looper.getMainLooper().isCurrentThread) viewModel.smsCodeData.value = null else viewModel.smsCodeData.postValue(null)
        val progress = LoadingVisibilityDataset(visible = false)
        if (Looper.getMainLooper().isCurrentThread) viewModel.progressData.value = progress else viewModel.progressData.postValue(progress)
        val message = viewModel.stringManager.getString(StringRes.commonError)
        if (Looper.getMainLooper().isCurrentThread) viewModel.messageData.value = message else viewModel.messageData.postValue(message)
    }
}
