package com.priravik.priravik.feature.address_text_search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.place.RouteAddress
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The text address search opened by its intent for the destination of a route whose pickup is set:
 * the typed text lists the stand-in backend's addresses, and the one picked in the list, or under
 * the map page's pin, goes back to the caller with the pickup.
 */
@RunWith(RobolectricTestRunner::class)
class AddressTextSearchActivityTest {
    private val backend = StandInBackend().start()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val pickup = RouteAddress(title = "Station Square, 3", category = "FullAddress", cityID = 1)

    @After
    fun tearDown() = backend.stop()

    private fun open(): AddressTextSearchActivity {
        backend.startSignedIn("79990006688")
        val intent = Intent(context, AddressTextSearchActivity::class.java)
            .putExtra("extraNumberOfPoints", 2).putExtra("extraPointIndex", 1)
            .putParcelableArrayListExtra("extraRoute", arrayListOf(pickup))
        return Robolectric.buildActivity(AddressTextSearchActivity::class.java, intent).setup().get()
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun Activity.result(key: String) =
        IntentCompat.getParcelableExtra(shadowOf(this).resultIntent, key, RouteAddress::class.java)?.title

    @Test
    fun aTypedQueryListsTheBackendsAddressesAndThePickedOneGoesBack() {
        val screen = open()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // the destination's field takes the focus
        val destination = screen.findViewById<View>(R.id.endAddress).findViewById<EditText>(R.id.searchBar)
        settle { destination.hasFocus() }
        destination.setText("harbour")
        settle { texts(list).none { it.startsWith("Park") } }
        assertEquals(listOf("Harbour Street, 1", "Harbour Street, 15"), texts(list).filter { it.startsWith("Harbour") })
        assertTrue(texts(list).none { it.startsWith("Park") })

        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()

        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("Station Square, 3", screen.result("address"))
        assertEquals("Harbour Street, 15", screen.result("second_address"))
        assertEquals(1, shadowOf(screen).resultIntent.getIntExtra("point", -1))
    }

    @Test
    fun theAddressUnderTheMapPagesPinIsPicked() {
        val screen = open()
        settle(1500) { false }
        screen.findViewById<View>(R.id.addressOnMap).performClick()
        settle { screen.findViewById<TextView>(R.id.tvPointTitle)?.text?.isNotBlank() == true }
        assertEquals("Harbour Street, 1", screen.findViewById<TextView>(R.id.tvPointTitle).text.toString())

        screen.findViewById<TextAccentButton>(R.id.btnAction).performSectionClick(0)

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("Harbour Street, 1", screen.result("second_address"))
    }
}
