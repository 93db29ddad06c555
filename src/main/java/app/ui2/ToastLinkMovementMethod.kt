/*
 * Wraps link touch handling so that an exception from the base LinkMovementMethod shows errorText
 * in a short toast and reports the event as consumed. One shared instance is handed out through
 * getOrCreate.
 */
package app.ui2

import android.content.Context
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView
import android.widget.Toast

class ToastLinkMovementMethod private constructor(
    private val errorText: String
) : LinkMovementMethod() {
    companion object {
        @Volatile
        private var instance: ToastLinkMovementMethod? = null

        fun getOrCreate(errorText: String): ToastLinkMovementMethod {
            // Once an instance exists, later calls return it whatever errorText they pass, so only
            // the first text is ever shown.
            return instance ?: synchronized(this) {
                ToastLinkMovementMethod(errorText)
            }.also { instance = it }
        }
    }

    override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent?): Boolean {
        // A failing link click shows the error text instead of crashing
        return runCatching {
            super.onTouchEvent(widget, buffer, event)
        }.getOrElse {
            widget?.context?.apply {
                Toast.makeText(this, errorText, Toast.LENGTH_SHORT).show()
            }
            true
        }
    }
}
