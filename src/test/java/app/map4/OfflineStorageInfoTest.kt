/*
 * Checks how OfflineStorageInfo reports the size of the offline map database: each call writes a
 * file of the given byte count, builds and stops the reporter, drains the main looper and reads
 * its last message, all under a German locale.
 */
package app.map4

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class OfflineStorageInfoTest {

    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    private fun reportedSize(bytes: Int): String? {
        // The same file is overwritten on each call, so the second size replaces the first.
        File(app.filesDir, "MBGL-OFFLINE.DB").writeBytes(ByteArray(bytes))
        val info = OfflineStorageInfo(app)
        info.stop()
        shadowOf(Looper.getMainLooper()).idle()
        return info.messages.value
    }

    @Test
    fun theCacheSizeIsReportedInMegabytesAndSmallCachesAsZero() {
        val saved = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            // 5,242,880 bytes is exactly 5 × 1,048,576, which shows as 5,0 with a comma; 99,999
            // bytes is about 0.095 MB and shows as a bare 0.
            assertEquals("5,0", reportedSize(5_242_880))
            assertEquals("0", reportedSize(99_999))
        } finally {
            Locale.setDefault(saved)
        }
    }
}
