/*
 * Coroutine exception handler for the login view model. When a coroutine it is installed in fails,
 * it hides the progress indicator and posts the common error string as a message, whatever the
 * exception was.
 */
package com.priravik.priravik.feature.login

import android.os.Looper
import dataset.LoadingVisibilityDataset
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import res.StringRes

class ErrorMessageHandler(
    private val viewModel: LoginCodeViewModel
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val progress = LoadingVisibilityDataset(visible = false)
        // A direct set is used on the main thread and postValue on any other thread, so the
        // handler works from whatever thread the failure lands on.
        if (Looper.getMainLooper().isCurrentThread) viewModel.progressData.value = progress else viewModel.progressData.postValue(progress)
        val message = viewModel.stringManager.getString(StringRes.commonError)
        if (Looper.getMainLooper().isCurrentThread) viewModel.messageData.value = message else viewModel.messageData.postValue(message)
    }
}
