/*
 * Inflates each core view binding on its own and then pins a few resource id numbers. Each layout
 * is inflated with a LayoutInflater over AppTheme, a null parent and attachToParent false. A
 * binding that cannot find or cast one of its views fails inside inflate, so most checks need only
 * a non-null result.
 */
package app.binding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.test.core.app.ApplicationProvider
import com.priravik.priravik.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The layouts the core bindings inflate hold every view the bindings look up, with the right types. */
@RunWith(RobolectricTestRunner::class)
class CoreBindingsTest {

    @Test
    fun coreLayoutsInflateIntoTheirBindings() {
        // Wrapping the application context in AppTheme makes the layouts inflate with the app's
        // theme attributes instead of the bare context.
        val inflater = LayoutInflater.from(
            ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        )
        // For a few bindings a field is also read, so that view must be present and reachable from
        // the binding.
        assertNotNull(ButtonBinding.inflate(inflater, null, false).button)
        assertNotNull(CardListBinding.inflate(inflater, null, false).recyclerView)
        assertNotNull(CheckableCardBinding.inflate(inflater, null, false))
        assertNotNull(FragmentProgressBinding.inflate(inflater, null, false))
        // secondOption exposes its own radioButton, so a nested binding is checked here too.
        assertNotNull(RadioOptionsBinding.inflate(inflater, null, false).secondOption.radioButton)
        assertNotNull(ToolbarIncludeBinding.inflate(inflater, null, false))
        assertNotNull(WebViewBinding.inflate(inflater, null, false))
        assertNotNull(ContainerBinding.inflate(inflater, null, false))
        assertNotNull(OptionsBinding.inflate(inflater, null, false))
        assertNotNull(MapBinding.inflate(inflater, null, false))
        assertNotNull(ProgressCardBinding.inflate(inflater, null, false))
        assertNotNull(ProgressLogoBinding.inflate(inflater, null, false))
        assertNotNull(LogoToolbarBinding.inflate(inflater, null, false))
        assertNotNull(ToolbarLogoBinding.inflate(inflater, null, false))
        assertNotNull(ButtonPanelBinding.inflate(inflater, null, false))
        assertNotNull(CoordinatorScreenBinding.inflate(inflater, null, false))
        assertNotNull(FormScrollBinding.inflate(inflater, null, false))
        assertNotNull(LinearActionBinding.inflate(inflater, null, false))
        assertNotNull(SettingsListBinding.inflate(inflater, null, false))
        assertNotNull(ScreenScrollBinding.inflate(inflater, null, false))
        assertNotNull(PriceInputBinding.inflate(inflater, null, false))
        assertNotNull(OtpVerifyBinding.inflate(inflater, null, false))
    }

    @Test
    fun numberedIdsThePickerAdaptersLookUpKeepTheirNumbers() {
        // Each number must equal the value of the R.id field named "resId" plus that number, read
        // by reflection. Renumbered ids would fail here.
        val pinned = listOf(2131361883, 2131361885, 2131362103, 2131362767, 2131363235)
        pinned.forEach { number ->
            assertEquals(number, R.id::class.java.getField("resId$number").getInt(null))
        }
    }
}
