/*
 * Coroutine context element, registered under CoroutineExceptionHandler.Key, that forwards every
 * uncaught coroutine failure to the given fragment's error reporting through
 * handleCoroutineException.
 */
package com.priravik.priravik.ui.fragments

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class BaseBottomSheetDialogFragmentExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val fragment: BaseBottomSheetDialogFragment
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        BaseBottomSheetDialogFragment.handleCoroutineException(fragment, exception)
    }
}
