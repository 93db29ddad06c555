/*
 * Checks that a Language saved through one LanguageHandlerImpl is read back by a new instance over
 * the same context, so the choice is stored outside the object. Before any save, savedLanguage
 * returns null; Robolectric starts each test with a fresh application, which keeps that first read
 * empty.
 */
package language

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LanguageHandlerImplTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun theChosenLanguageIsKeptAcrossARestart() {
        assertNull(LanguageHandlerImpl(context).savedLanguage())

        LanguageHandlerImpl(context).save(Language(code = "de", locale = "de-DE"))

        val afterRestart = LanguageHandlerImpl(context)
        assertEquals(Language("de", "de-DE"), afterRestart.savedLanguage())
    }
}
