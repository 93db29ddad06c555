/*
 * Maps each RequirementsEvents callback to one fixed, parameterless analytics event sent through
 * the EventHandler, with no state kept between calls.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.mivetec.MiveTecUi

internal class ConfirmChooseAnalytics(
    private val analytics: EventHandler,
) : RequirementsEvents {
    override fun onRequirementsOpened() {
        analytics.onEvent(AnalyticsEvent2("pConfirmChoose"))
    }

    override fun onRequirementsClosed() {
        analytics.onEvent(AnalyticsEvent2("pConfirmChooseClose"))
    }

    override fun onRequirementsSaved() {
        analytics.onEvent(AnalyticsEvent2("cConfirmProfileSuccess"))
    }

    override fun onRequirementsChanged(requirements: MiveTecUi?) {
        // Only an explicit true for allowSkipRequiredInfo sends pConfirmChooseSkip; null
        // requirements or a false or null flag send bConfirmChooseCPF.
        if (requirements?.allowSkipRequiredInfo == true) {
            analytics.onEvent(AnalyticsEvent2("pConfirmChooseSkip"))
        } else {
            analytics.onEvent(AnalyticsEvent2("bConfirmChooseCPF"))
        }
    }

    override fun onRequirementsReset() {
        analytics.onEvent(AnalyticsEvent2("bConfirmChooseCard"))
    }
}
