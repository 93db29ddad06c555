/*
 * Shows toasts from any thread by launching a coroutine on the main dispatcher in GlobalScope.
 * Each overload attaches its own exception handler. That way, a failure in makeText or show is
 * logged through logSevereError instead of becoming an uncaught exception.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import app.logging3.logSevereError
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

private class TextToastHandler(private val appContext: Context) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
	override fun handleException(context: CoroutineContext, exception: Throwable) {
		appContext.logSevereError(exception)
	}
}

fun Context.showToast(message: String?, isLong: Boolean) {
	// Launch returns at once, so the toast appears asynchronously. The receiver context serves
	// both the toast and the error logging.
	GlobalScope.launch(Dispatchers.Main + TextToastHandler(this)) {
		Toast.makeText(this@showToast, message, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
	}
}

private class ResourceToastHandler(private val appContext: Context) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
	override fun handleException(context: CoroutineContext, exception: Throwable) {
		appContext.logSevereError(exception)
	}
}

fun Context.showToast(messageRes: Int, isLong: Boolean) {
	GlobalScope.launch(Dispatchers.Main + ResourceToastHandler(this)) {
		Toast.makeText(this@showToast, messageRes, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
	}
}
