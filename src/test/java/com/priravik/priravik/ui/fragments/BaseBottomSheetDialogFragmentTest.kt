/*
 * Subclasses BaseBottomSheetDialogFragment to record what reaches onUnhandledException and shows
 * it on a bare activity. It checks that an exception thrown in a coroutine launched on the sheet
 * ends up in that list.
 */
package com.priravik.priravik.ui.fragments

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class BaseBottomSheetDialogFragmentTest {

    /**
     * Records every exception passed to the hook, nulls included, so the test can count them.
     */
    class Sheet : BaseBottomSheetDialogFragment() {
        val failures = mutableListOf<Exception?>()
        override fun onUnhandledException(throwable: Exception?) {
            failures += throwable
        }
    }

    @Test
    fun aFailedCoroutineOfTheSheetReachesItsHookWhileTheSheetIsUp() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sheet = Sheet()
        // Before showBottomSheet the sheet is not active.
        assertFalse(sheet.isFragmentActive())

        sheet.showBottomSheet(activity.supportFragmentManager, "sheet")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(sheet.isFragmentActive())

        // The sheet itself is the CoroutineScope here; the main looper is idled before the check,
        // so the coroutine and its failure handling are expected to run there.
        sheet.launch { throw IllegalStateException("lost") }
        shadowOf(Looper.getMainLooper()).idle()
        // single() also fails if the hook ran more than once.
        assertEquals("lost", sheet.failures.single()?.message)
    }
}
