package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler

/**
 * Sends one named event per profile action through the injected handler. The only state kept is
 * the type of the last dismissed dialog.
 */
class ProfileAnalytics2 (
    private val analytics: EventHandler
) : ProfileAnalytics {

    override fun onProfileContinue() {
        analytics.onEvent(AnalyticsEvent2("bProfileContinue"))
    }

    override fun onEmergencyContact() {
        analytics.onEvent(AnalyticsEvent2("bEmergencyContact"))
    }

    override fun onFnClick() {
        analytics.onEvent(AnalyticsEvent2("bFN"))
    }
    override fun onIdCardClick() {
        analytics.onEvent(AnalyticsEvent2("bProfileIdCardClick"))
    }
    override fun onLogOut() {
        analytics.onEvent(AnalyticsEvent2("bLogOut"))
    }

    override fun onPortraitPhotoClick() {
        analytics.onEvent(AnalyticsEvent2("bProfilePortraitPhotoClick"))
    }

    override fun onProfileScreenClose() {
        analytics.onEvent(AnalyticsEvent2("pProfileScreenClose"))
    }

    /**
     * The source is sent under the key "method", not "source".
     */
    override fun onProfileScreenOpen(source: String) {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "pProfileScreenOpen",
                params = mapOf(
                    "method" to source
                )
            )
        )
    }

    /**
     * A null type is sent as an empty string, so the "type" key is always present in the params.
     */
    override fun onRequiredFieldClick(type: String?) {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bProfileRequiredFieldClick",
                params = mapOf(
                    "type" to (type ?: "")
                )
            )
        )
    }

    override fun onPortraitUploadError() {
        analytics.onEvent(AnalyticsEvent2("bProfilePortraitUploadError"))
    }

    override fun onSignUpUploadError(type: String?) {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bCompleteSignUpUploadError",
                params = mapOf(
                    "type" to (type ?: "")
                )
            )
        )
    }

    /**
     * The boolean is sent as the text "ok" or "cancel" under "tbutton", because params hold
     * strings only.
     */
    override fun onProfileDialog(type: String?, ok: Boolean) {
        val tbutton = if (ok) "ok" else "cancel"
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bProfileDialog",
                params = mapOf(
                    "type" to (type ?: ""),
                    "tbutton" to tbutton
                )
            )
        )
    }

    /**
     * Both type and value fall back to an empty string on null. The value is otherwise sent
     * exactly as given.
     */
    override fun onRequiredFieldChange(type: String?, value: String?) {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "pProfileRequiredFieldChange",
                params = mapOf(
                    "type" to (type ?: ""),
                    "value" to (value ?: "")
                )
            )
        )
    }

    // Тип последнего закрытого диалога
    private var dialogType: String? = null

    /**
     * The event gets "" for a null type, but the stored dialogType keeps the null as passed.
     */
    override fun onDialogDismiss(type: String?) {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "wProfileDialogDismiss",
                params = mapOf(
                    "type" to (type ?: "")
                )
            )
        )

        // Overwritten on every dismiss, so a null type replaces an earlier non-null one.
        dialogType = type
    }
    override fun onIdCardCameraOpen() {
        analytics.onEvent(
            AnalyticsEvent2("bProfileIdCardCameraOpen")
        )
    }

    override fun onIdCardUploadError() {
        analytics.onEvent(
            AnalyticsEvent2("bProfileIdCardUploadError")
        )
    }

    override fun onSkip() {
        analytics.onEvent(
            AnalyticsEvent2("bProfileSkip")
        )
    }

    override fun onEmergencyContactAdd() {
        analytics.onEvent(
            AnalyticsEvent2("bEmergencyContactAdd")
        )
    }

    override fun onPortraitUploadSuccess() {
        analytics.onEvent(
            AnalyticsEvent2("bProfilePortraitUploadSuccess")
        )
    }

    override fun onSex() {
        analytics.onEvent(
            AnalyticsEvent2("bSex")
        )
    }

    override fun onSignUpUploadStart(type: String?) {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bCompleteSignUpUploadStart",
                params = mapOf(
                    "type" to (type ?: "")
                )
            )
        )
    }
    override fun onSignUpCameraOpen(type: String?) {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bCompleteSignUpCameraOpen",
                params = mapOf(
                    "type" to (type ?: "")
                )
            )
        )
    }

    override fun onPortraitUploadStart() {
        analytics.onEvent(
            AnalyticsEvent2("bProfilePortraitUploadStart")
        )
    }

    override fun onPortraitCameraOpen() {
        analytics.onEvent(
            AnalyticsEvent2("bProfilePortraitCameraOpen")
        )
    }

    override fun onIdCardUploadSuccess() {
        analytics.onEvent(
            AnalyticsEvent2("bProfileIdCardUploadSuccess")
        )
    }

    override fun onIdCardUploadStart() {
        analytics.onEvent(
            AnalyticsEvent2("bProfileIdCardUploadStart")
        )
    }

    override fun onEmergencyContactClose() {
        analytics.onEvent(
            AnalyticsEvent2("pEmergencyContactClose")
        )
    }

    override fun onBirthday() {
        analytics.onEvent(
            AnalyticsEvent2("bBirthday")
        )
    }

    override fun onMail() {
        analytics.onEvent(
            AnalyticsEvent2("bMail")
        )
    }

    override fun onIc() {
        analytics.onEvent(
            AnalyticsEvent2("bIC")
        )
    }

    override fun onSignUpUploadSuccess(type: String?) {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bCompleteSignUpUploadSuccess",
                params = mapOf(
                    "type" to (type ?: "")
                )
            )
        )
    }

    /**
     * Active becomes "1" and inactive becomes "0".
     */
    override fun onMailStatusChanged(active: Boolean) {
        val status = if (active) "1" else "0"

        analytics.onEvent(
            AnalyticsEvent2(
                name = "cMail",
                params = mapOf("status" to status)
            )
        )
    }


}
