/*
 * Listener helpers. One reports the first user edit of an EditText; the other reports the
 * horizontal direction of a fling on a RecyclerView.
 */
package app.ui

import android.text.Editable
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.priravik.tools.AbsTextWatcher

fun EditText.onUserTextChange(done: () -> Unit) {
    var doneFired = false
    val initialText = text?.toString()
    addTextChangedListener(
        object : AbsTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Fires at most once, and only when the text differs from the text at registration
                // while the field has focus, so text set on an unfocused field does not count.
                if (!doneFired && initialText != s?.toString() && this@onUserTextChange.isFocused) {
                    done()
                    doneFired = true
                }
            }
        }
    )
}

fun RecyclerView.onFlingDirection(result: (toEnd: Boolean) -> Unit) {
    val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // A positive horizontal velocity reports true; zero or negative reports false, so a
            // purely vertical fling reports false.
            if (velocityX > 0) result.invoke(true) else result.invoke(false)
            return super.onFling(e1, e2, velocityX, velocityY)
        }
    })
    setOnTouchListener { v, event ->
        gestureDetector.onTouchEvent(event)
        // Returning false leaves the event unconsumed, so the RecyclerView still scrolls normally.
        false
    }
}
