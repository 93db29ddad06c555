package yo

import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * The app's base for its screens: errors a screen hands over land in onError, and the screen's
 * skin is applied to every layout view set as content.
 */
abstract class BaseActivity : AppCompatActivity() {

    open fun onError(e: Exception?) {}

    override fun setContentView(view: View?) {
        super.setContentView(view)
        if (view != null) {
            applySkin(view)
        }
    }

    /**
     * Returns whether the skin may be applied to the layout: not on a finishing screen.
     */
    open fun applySkin(layoutView: View): Boolean = !isFinishing

    /** Sets the layout as the screen's content; false when that failed (the error goes to onError). */
    fun trySetContentView(view: View): Boolean =
        runCatching { setContentView(view) }.onFailure { onError(it as? Exception) }.isSuccess
}
