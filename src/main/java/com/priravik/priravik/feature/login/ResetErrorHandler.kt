/*
 * Coroutine exception handler that resets code entry when a coroutine fails. It stops code
 * loading, clears the entered SMS code, hides progress, shows the common error message and clears
 * the inline error text. Each update is set directly on the main thread and posted from other
 * threads.
 */
package com.priravik.priravik.feature.login

import android.os.Looper
import dataset.LoadingVisibilityDataset
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import res.StringRes

class ResetErrorHandler(
    private val viewModel: LoginCodeViewModel
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Compared with SendCodeErrorHandler, this handler also turns off code loading and clears
        // errorTextData, so the screen returns to an idle state with no inline error.
        if (Looper.getMainLooper().isCurrentThread) viewModel.codeLoadingData.value = false else viewModel.codeLoadingData.postValue(false)
        if (Looper.getMainLooper().isCurrentThread) viewModel.smsCodeData.value = null else viewModel.smsCodeData.postValue(null)
        val progress = LoadingVisibilityDataset(visible = false)
        if (Looper.getMainLooper().isCurrentThread) viewModel.progressData.value = progress else viewModel.progressData.postValue(progress)
        val message = viewModel.stringManager.getString(StringRes.commonError)
        if (Looper.getMainLooper().isCurrentThread) viewModel.messageData.value = message else viewModel.messageData.postValue(message)
        if (Looper.getMainLooper().isCurrentThread) viewModel.errorTextData.value = null else viewModel.errorTextData.postValue(null)
    }
}
