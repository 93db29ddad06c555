/*
 * Checks how MobileCellHelper turns the phone's visible cells into request parameters. Cells are
 * fed through the shadow TelephonyManager; mobileCellsParamMap joins one text per cell with "|"
 * under mobileCell and adds mobileType, and mobileCellsParam gives an empty string when there are
 * no cells.
 */
package com.priravik.tools

import android.content.Context
import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.CellIdentityLteBuilder
import org.robolectric.shadows.CellInfoLteBuilder
import org.robolectric.shadows.CellSignalStrengthLteBuilder

@RunWith(RobolectricTestRunner::class)
class MobileCellHelperTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Builds an LTE cell with the mnc fixed to "01"; rsrp and ta set its signal strength and
     * timing advance.
     */
    private fun lte(registered: Boolean, mcc: String, tac: Int, ci: Int, rsrp: Int, ta: Int) =
        CellInfoLteBuilder.newBuilder()
            .setRegistered(registered)
            .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc(mcc).setMnc("01").setTac(tac).setCi(ci).build())
            .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).setTimingAdvance(ta).build())
            .build()

    @Test
    fun cellsAreWrittenForTheServerRegisteredFirstAndUnknownOnesSkipped() {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Three cells go in: the registered one, one with no mcc and an unregistered one; two come
        // out.
        shadowOf(telephony).setAllCellInfo(
            listOf(
                lte(true, "250", 30, 400, -85, 3),
                // No mcc: the cell is left out.
                CellInfoLteBuilder.newBuilder().setCellIdentity(CellIdentityLteBuilder.newBuilder().setTac(1).setCi(2).build()).build(),
                lte(false, "250", 31, 401, -95, 5),
            )
        )
        val cells = MobileCellHelper(context).mobileCellsParamMap()
        // Each part holds comma-separated fields; the checks below stop after the cid and leave
        // the signal fields unchecked.
        val parts = cells.getValue("mobileCell").split("|")
        assertEquals(2, parts.size)
        // "+" marks the registered cell; the mnc keeps its leading zero; LTE tac and ci fill lac and cid.
        assertTrue(parts[0], parts[0].startsWith("+250,01,30,400,"))
        // No "+" on the unregistered cell, and the parts keep the order of the input list.
        assertTrue(parts[1], parts[1].startsWith("250,01,31,401,"))
        assertTrue(cells.containsKey("mobileType"))
    }

    @Test
    fun noCellsGiveNoParameters() {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        shadowOf(telephony).setAllCellInfo(emptyList())
        // With an empty cell list the result is an empty string rather than a missing value.
        assertEquals("", MobileCellHelper(context).mobileCellsParam())
    }
}
