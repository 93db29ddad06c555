package app.analytics

import analytics2.AnalyticsEvent
import analytics2.EventHandler
import app.mivetec.MiveTecUi

internal class ConfirmChooseAnalytics(
    private val analytics: EventHandler,
) : RequirementsEvents {
    override fun onRequirementsOpened() {
        analytics.onEvent(AnalyticsEvent("pConfirmChoose"))
    }

    override fun trackChooseClose() {
        analytics.onEvent(AnalyticsEvent("pConfirmChooseClose"))
    }

    override fun trackProfileSuccess() {
        analytics.onEvent(AnalyticsEvent("cConfirmProfileSuccess"))
    }

    /**
     * A null requirements object counts as not skippable, so it sends bConfirmChooseCPF. Exactly
     * one of the two events is sent on every call.
     */
    override fun onRequirementsChanged(requirements: MiveTecUi?) {
        if (requirements?.allowSkipRequiredInfo == true) {
            analytics.onEvent(AnalyticsEvent("pConfirmChooseSkip"))
        } else {
            analytics.onEvent(AnalyticsEvent("bConfirmChooseCPF"))
        }
    }

    override fun trackCardChoose() {
        analytics.onEvent(AnalyticsEvent("bConfirmChooseCard"))
    }
}
