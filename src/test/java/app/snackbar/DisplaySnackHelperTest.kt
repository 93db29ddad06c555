/*
 * Drives DisplaySnackHelper.show inside a Robolectric activity, checking that a blank message
 * gives no snackbar and that a filled one carries its text, its action label and a working action.
 */
package app.snackbar

import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.log.NullLogger
import com.google.android.material.snackbar.Snackbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DisplaySnackHelperTest {

    @Test
    fun showsTheMessageWithItsActionAndRunsTheActionOnClickButNothingForABlankMessage() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val root = FrameLayout(activity).also { activity.setContentView(it) }
        val helper = DisplaySnackHelper(NullLogger())
        var clicked = false

        // A whitespace-only message counts as blank, so show returns null rather than a snackbar.
        assertNull(helper.show(activity, root) { setMessage("  ") })

        val snack = helper.show(activity, root) {
            setMessage("No connection")
            setDuration(Snackbar.LENGTH_INDEFINITE)
            setButton("Retry") { clicked = true }
        }!!
        // Material's own view ids reach the message and action views inside the snackbar's layout.
        val text = snack.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        val action = snack.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_action)
        assertEquals("No connection", text.text.toString())
        assertEquals("Retry", action.text.toString())
        action.performClick()
        // Runs any tasks queued on the main looper, so the check holds whether the click handler
        // runs at once or is posted.
        ShadowLooper.idleMainLooper()
        assertEquals(true, clicked)
    }
}
