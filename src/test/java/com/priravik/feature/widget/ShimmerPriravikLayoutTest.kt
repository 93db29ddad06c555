/*
 * Checks how ShimmerPriravikLayout fills a row with placeholders, and that
 * RecyclerViewLoadingSupport shows it over a list with no items when forced.
 */
package com.priravik.feature.widget

import android.widget.LinearLayout
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShimmerPriravikLayoutTest {

    @Test
    fun placeholdersOfAKnownItemTypeFillTheRowAndAnUnknownTypeAddsNone() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val shimmer = ShimmerPriravikLayout(context)
        val row = LinearLayout(context)

        // Item type 5 with a count of 3 adds three placeholder children to the row.
        shimmer.inflateItems(5, 3, row)
        assertEquals(3, row.childCount)

        // Type 8 adds nothing, so the row still has the three children from before.
        shimmer.inflateItems(8, 3, row)
        assertEquals(3, row.childCount)
    }

    @Test
    fun aForcedPlaceholderCoversAListStillEmpty() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val shimmer = ShimmerPriravikLayout(context)
        val list = RecyclerViewLoadingSupport(context).apply { setEmptyView(android.view.View(context)); setLoadingView(shimmer); setForceShow(true) }
        // With forceShow set, attaching a ConcatAdapter with no items makes the shimmer visible.
        list.adapter = androidx.recyclerview.widget.ConcatAdapter()
        assertEquals(android.view.View.VISIBLE, shimmer.visibility)
    }
}
