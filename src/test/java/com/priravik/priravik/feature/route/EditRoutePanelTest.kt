/*
 * Shows the route edit panel with three points in a bare FragmentActivity and checks its list and
 * the result it posts. open registers a fragment-result listener on the activity's manager before
 * showing the panel, then idles the main looper so the dialog is built. It returns the points list
 * with a reader of the last action received. The tests press remove buttons, drag a row by its
 * handle, turn off config flags and press Done, idling the looper after each step so the adapter
 * and the fragment manager settle.
 */
package com.priravik.priravik.feature.route

import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.place.RouteAddress
import com.priravik.priravik.R
import com.priravik.priravik.struct.EditRoutePanelConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.priravik.feature.widget.TextAccentButton
import org.junit.Assert.assertNull

/** The route editor sheet as the order screens open it (tag `edit_route`): its edits go back to the caller. */
@RunWith(RobolectricTestRunner::class)
class EditRoutePanelTest {

    /**
     * A plain FragmentActivity whose Material theme is set before super.onCreate, so the panel's
     * Material views can inflate.
     */
    class HostActivity : FragmentActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * Three points: the start, one stop and the destination.
     */
    private val points = arrayListOf(
        RouteAddress(title = "Harbour Street 1"), RouteAddress(title = "Market Square"), RouteAddress(title = "Airport"))

    private fun open(config: EditRoutePanelConfig): Pair<RecyclerView, () -> RoutePointAction?> {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // Holds the last result; the returned lambda reads it later, after the panel has posted.
        var action: RoutePointAction? = null
        // Registered before the panel is shown so no result is missed; with the activity as
        // lifecycle owner, results are delivered while it is started.
        activity.supportFragmentManager.setFragmentResultListener("RESULT_ACTION_KEY", activity) { _, result ->
            action = BundleCompat.getParcelable(result, "RESULT_ACTION_VALUE", RoutePointAction::class.java)
        }
        val panel = EditRoutePanel.newInstance(config, points)
        panel.show(activity.supportFragmentManager, "edit_route")
        shadowOf(Looper.getMainLooper()).idle()
        return panel.requireDialog().findViewById<RecyclerView>(R.id.pointsList) to { action }
    }

    /**
     * Only rows that are laid out have a holder; the !! fails the test otherwise.
     */
    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun aRemovedStopIsHandedToTheCaller() {
        val (list, action) = open(EditRoutePanelConfig())
        // Three points and the row that adds one.
        assertEquals(4, list.adapter!!.itemCount)
        assertEquals(View.GONE, list.row(0).findViewById<View>(R.id.bRemove).visibility)

        // Removing the middle stop is expected to post RemovePointAction for index 1 and drop the
        // rows from 4 to 3.
        list.row(1).findViewById<View>(R.id.bRemove).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(RoutePointAction.RemovePointAction(1), action())
        assertEquals(3, list.adapter!!.itemCount)
    }

    @Test
    fun removingTheDestinationMakesTheStopBeforeItTheDestination() {
        val (list, _) = open(EditRoutePanelConfig())
        list.row(2).findViewById<View>(R.id.bRemove).performClick()
        // A second of looper time lets delayed updates finish before the labels are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // Once index 2 is removed, the former stop at index 1 is last and is labelled Destination.
        assertEquals("Destination", list.row(1).findViewById<TextView>(R.id.tvDescription).text.toString())
    }

    @Test
    fun aStopDraggedBelowTheNextIsHandedToTheCallerAsAMove() {
        val (list, action) = open(EditRoutePanelConfig())
        val from = list.row(1)
        // The handle gets its own DOWN in its own coordinates so the drag starts from it; the list
        // then gets the same gesture in list coordinates.
        val handle = from.findViewById<View>(R.id.bDrag)
        val t = SystemClock.uptimeMillis()
        val x = from.width / 2f
        var y = from.top + from.height / 2f
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from.height / 2f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // Ten moves of a sixth of a row each carry the finger about 1.67 row heights below row 1's
        // centre, well past the next row's centre.
        repeat(10) {
            y += from.height / 6f
            // Event times step by 16 ms per move.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + it * 16L, MotionEvent.ACTION_MOVE, x, y, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
        // Moving row 1 below row 2 is posted as one ChangePositionAction from 1 to 2.
        assertEquals(RoutePointAction.ChangePositionAction(1, 2), action())
    }

    @Test
    fun aFixedDestinationCanNeitherBeRemovedNorMovedNorFollowedByANewStop() {
        // With both flags off there is no add row, so only the three points remain; the last point
        // can be neither removed nor dragged, while the middle one can still be removed.
        val (list, _) = open(EditRoutePanelConfig(allowChangeEndPoint = false, allowAddPoint = false))
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, list.row(1).findViewById<View>(R.id.bRemove).visibility)
        assertEquals(View.GONE, list.row(2).findViewById<View>(R.id.bRemove).visibility)
        assertEquals(View.GONE, list.row(2).findViewById<View>(R.id.bDrag).visibility)
    }

    @Test
    fun doneClosesTheSheet() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        EditRoutePanel.newInstance(EditRoutePanelConfig(), points).show(activity.supportFragmentManager, "edit_route")
        shadowOf(Looper.getMainLooper()).idle()
        val panel = activity.supportFragmentManager.findFragmentByTag("edit_route") as EditRoutePanel
        val done = panel.requireDialog().findViewById<TextAccentButton>(R.id.doneButton)
        // Exactly one child must carry Done, so the button pressed is the one labelled Done.
        val label = arrayListOf<View>().also { done.findViewsWithText(it, "Done", View.FIND_VIEWS_WITH_TEXT) }
        assertEquals(1, label.size)

        done.performSectionClick(0)
        shadowOf(Looper.getMainLooper()).idle()
        // A null lookup after idling means the panel was dismissed and removed from the manager.
        assertNull(activity.supportFragmentManager.findFragmentByTag("edit_route"))
    }
}
