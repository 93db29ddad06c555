/*
 * Turns meeting-point screen actions into analytics events sent through an EventHandler, and each
 * event carries a uid resolved from the current ride reference. Callers configure it with
 * setSource, setSender and setTrackingEnabled. These values are read again at every event, so they
 * should be set before the screen starts reporting. isSender picks between the Sender and
 * Addressee event names, and track drops every event while tracking is disabled. The text
 * callbacks remember what a field held before, so that typing into an empty field fires a single
 * event rather than one per keystroke.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.domain.notifications.OrderIdSupplier
import app.domain.notifications.TripDescriptionLookup
import braritix.RideRef

/**
 * Реализация трекера точки встречи.
 *
 * Отправляет следующие события аналитики:
 * - pBrariTixScreenOpen: Открытие экрана BrariTix
 * - bMeSender / bMeAddressee: Нажатие на кнопку "Я"
 * - wInfoSender / wInfoAddressee: Показ информации
 * - bPhoneDirectorySender / bPhoneDirectoryAddressee: Нажатие на кнопку телефонной книги
 * - sReadyBrariTix: Точка встречи готова
 * - cPointMain: Ввод текста в поле точки встречи
 *
 * @param analytics Handler для отправки аналитических событий
 * @param orderUidProvider Функция для получения UID заказа
 * @param tripUidProvider Функция для получения UID поездки по ID
 */
class BrariTixTrackerImpl(
    private val analytics: EventHandler,
    private val orderUidProvider: OrderIdSupplier,
    private val tripUidProvider: TripDescriptionLookup,
) : BrariTixTracker {

    /**
     * Selects where the uid comes from; null makes currentUid return an empty string.
     */
    private var source: RideRef? = null

    override fun setSource(source: RideRef?) {
        this.source = source
    }

    /**
     * Defaults to sender, so events use the Sender names until setSender(false) is called.
     */
    private var isSender = true

    override fun setSender(isSender: Boolean) {
        this.isSender = isSender
    }

    /**
     * Enabled by default; events built while it is false are discarded, not sent later.
     */
    private var trackingEnabled = true

    override fun setTrackingEnabled(track: Boolean) {
        trackingEnabled = track
    }

    /**
     * Every event of this class passes through here, so the tracking switch covers all of them.
     */
    private fun track(event: AnalyticsEvent2) {
        if (trackingEnabled) analytics.onEvent(event)
    }

    /**
     * Resolves the uid for each event: an order ref asks the order supplier, a trip ref looks up
     * its tripId, and anything else, including null, gives an empty string.
     */
    private fun currentUid(): String {
        // Copying the mutable property into a local lets the when smart-cast it to TripRef and
        // read tripId.
        val source = source
        return when (source) {
            is RideRef.OrderRef -> orderUidProvider()
            is RideRef.TripRef -> tripUidProvider(source.tripId)
            else -> ""
        }
    }

    override fun onScreenOpened(screen: String, method: String) {
        track(AnalyticsEvent2("pBrariTixScreenOpen", mapOf(
            "screen" to screen,
            "method" to method,
            "uid" to currentUid(),
        )))
    }

    override fun onMeTapped() {
        // Example: after setSender(false) this sends bMeAddressee with the current uid.
        track(AnalyticsEvent2(if (isSender) "bMeSender" else "bMeAddressee", mapOf(
            "uid" to currentUid(),
        )))
    }

    override fun onInfoTapped() {
        track(AnalyticsEvent2(if (isSender) "wInfoSender" else "wInfoAddressee", mapOf(
            "uid" to currentUid(),
        )))
    }

    override fun onPhoneDirectoryTapped() {
        track(AnalyticsEvent2(if (isSender) "bPhoneDirectorySender" else "bPhoneDirectoryAddressee", mapOf(
            "uid" to currentUid(),
        )))
    }

    override fun onPhoneDirectoryBrowsed() {
        track(AnalyticsEvent2(if (isSender) "cPhoneDirectorySender" else "cPhoneDirectoryAddressee", mapOf(
            "uid" to currentUid(),
        )))
    }

    /**
     * Both ready callbacks send sReadyBrariTix and differ only in type: ok here, suggested in
     * onSuggestedPointReady.
     */
    override fun onPointReady(screen: String) {
        track(AnalyticsEvent2("sReadyBrariTix", mapOf(
            "type" to "ok",
            "screen" to screen,
            "uid" to currentUid(),
        )))
    }

    override fun onSuggestedPointReady(screen: String) {
        track(AnalyticsEvent2("sReadyBrariTix", mapOf(
            "type" to "suggested",
            "screen" to screen,
            "uid" to currentUid(),
        )))
    }

    /**
     * Holds the last text seen in the point field and is updated on every call.
     */
    private var pointText = ""

    /** Событие отправляется при вводе первого символа в пустое поле */
    override fun onPointTextEntered(text: String) {
        // Fires only when the field goes from empty to exactly one character, e.g. "" then "a".
        // Pasting "ab" into an empty field sends nothing, while clearing the field and retyping
        // fires again.
        if (pointText.isEmpty() && text.length == 1) {
            track(AnalyticsEvent2("cPointMain", mapOf(
                "screen" to "BrariTixScreen",
                "uid" to currentUid(),
            )))
        }
        // Stored after the check, so the check compares against the previous value.
        pointText = text
    }

    private var phoneText = ""
    override fun onPhoneEntered(text: String) {
        // Unlike pointText, phoneText is set only once and never cleared, so this event fires at
        // most once per tracker instance, on the first non-empty input of any length.
        if (phoneText.isEmpty() && text.isNotEmpty()) {
            phoneText = text
            track(AnalyticsEvent2(if (isSender) "cPhoneSender" else "cPhoneAddressee", mapOf("uid" to currentUid())))
        }
    }

    private var nameText = ""

    override fun onNameEntered(text: String) {
        // Same once-only rule as the phone field: the first non-empty name sends cNameSender or
        // cNameAddressee.
        if (nameText.isEmpty() && text.isNotEmpty()) {
            nameText = text
            track(AnalyticsEvent2(if (isSender) "cNameSender" else "cNameAddressee", mapOf("uid" to currentUid())))
        }
    }
}
