/*
 * Maps each CPF confirmation callback directly to one AnalyticsEvent2 sent through the
 * EventHandler, and no state is kept between calls. Only the screen-open and empty-field events
 * carry parameters; the rest send a bare event name.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler

/**
 * Реализация [CpfConfirmTracker] для экрана подтверждения CPF.
 *
 * @param analytics EventHandler
 */
class CpfConfirmTrackerImpl(
    private val analytics: EventHandler,
) : CpfConfirmTracker {

    override fun onSkipVisibilityShown(skipVisible: Boolean) {
        // skip_btn is "1" when the skip button is visible, else "0".
        analytics.onEvent(AnalyticsEvent2("pConfirmCPF", mapOf(
            "skip_btn" to (if (skipVisible) "1" else "0")
        )))
    }

    override fun onFieldsEmpty(cpfValue: String?, birthdayValue: String?) {
        // Each flag marks emptiness: a null or empty value gives "1". Example: cpf "123" with a
        // null birthday sends cpf=0 and birth=1.
        analytics.onEvent(AnalyticsEvent2("cConfirmCPFFieldEmpty", mapOf(
            "cpf" to (if (cpfValue.isNullOrEmpty()) "1" else "0"),
            "birth" to (if (birthdayValue.isNullOrEmpty()) "1" else "0"),
        )))
    }

    override fun onNumberClicked() {
        analytics.onEvent(AnalyticsEvent2("cConfirmCPFNumber"))
    }

    override fun onSkipClicked() {
        analytics.onEvent(AnalyticsEvent2("bConfirmCPFSkip"))
    }

    override fun onBackClicked() {
        analytics.onEvent(AnalyticsEvent2("bConfirmCPFBack"))
    }

    override fun onBirthdayClicked() {
        analytics.onEvent(AnalyticsEvent2("bConfirmCPFBirth"))
    }

    override fun onConfirmClicked()  {
        analytics.onEvent(AnalyticsEvent2("bConfirmCPFBtn"))
    }

    override fun onSucceeded()  {
        analytics.onEvent(AnalyticsEvent2("cConfirmCPFSucceed"))
    }

    override fun onFailed() {
        analytics.onEvent(AnalyticsEvent2("cConfirmCPFFail"))
    }
}
