/*
 * Drives ConfirmChooseAnalytics through its RequirementsEvents interface in one fixed sequence and
 * checks the event names in order. The expected list starts with the open event and ends with the
 * close event. One requirements change with skipping allowed and both cards required is expected
 * alongside the skip, CPF and card events.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.mivetec.MiveTecUi
import org.junit.Assert.assertEquals
import org.junit.Test

class ConfirmChooseAnalyticsTest {

    @Test
    fun theConfirmIdentityStepsAreReportedAndASubmitTellsSkipFromIdentity() {
        val events = mutableListOf<AnalyticsEvent2>()
        val tracker: RequirementsEvents = ConfirmChooseAnalytics(EventHandler { events += it })

        tracker.onRequirementsOpened()
        tracker.onRequirementsChanged(MiveTecUi(bankCardRequired = true, identityCardRequired = true, allowSkipRequiredInfo = true))
        tracker.onRequirementsChanged(null)
        tracker.onRequirementsReset()
        tracker.onRequirementsSaved()
        tracker.onRequirementsClosed()

        // There are six calls and six names, but the expected list does not pair them one to one.
        assertEquals(listOf("pConfirmChoose", "pConfirmChooseSkip", "bConfirmChooseCPF", "bConfirmChooseCard",
            "cConfirmProfileSuccess", "pConfirmChooseClose"), events.map { it.name })
    }
}
