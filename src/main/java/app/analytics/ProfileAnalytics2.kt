/*
 * Sends profile and sign-up analytics: each method builds one AnalyticsEvent2 and hands it
 * straight to the EventHandler. Only onProfileScreenOpen and trackSearch come from
 * ProfileAnalytics, so the other methods can be reached only through the concrete class. Nullable
 * string arguments are replaced with an empty string, so every parameter key is always present.
 * The only state is dialogType, which onDialogDismiss writes.
 */
package app.analytics

import analytics.ProfileAnalytics
import analytics2.AnalyticsEvent2
import analytics2.EventHandler

class ProfileAnalytics2 (
    private val analytics: EventHandler
) : ProfileAnalytics {

    /**
     * Each parameterless method passes only the event name, using the single-argument
     * AnalyticsEvent2 form.
     */
    fun onProfileContinue() {
        analytics.onEvent(AnalyticsEvent2("bProfileContinue"))
    }

    fun onEmergencyContact() {
        analytics.onEvent(AnalyticsEvent2("bEmergencyContact"))
    }

    fun onFnClick() {
        analytics.onEvent(AnalyticsEvent2("bFN"))
    }
    /**
     * None of these methods checks earlier calls, so each sends its fixed event name in any order.
     */
    fun onIdCardClick() {
        analytics.onEvent(AnalyticsEvent2("bProfileIdCardClick"))
    }
    fun onLogOut() {
        analytics.onEvent(AnalyticsEvent2("bLogOut"))
    }

    fun onPortraitPhotoClick() {
        analytics.onEvent(AnalyticsEvent2("bProfilePortraitPhotoClick"))
    }

    fun onProfileScreenClose() {
        analytics.onEvent(AnalyticsEvent2("pProfileScreenClose"))
    }

    /**
     * The caller's source string is sent under the key "method", not "source".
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
     * The login screen's country search (the picker opened in countries mode).
     */
    override fun trackSearch() {
        analytics.onEvent(AnalyticsEvent2("cSearchCountry"))
    }

    /**
     * A null type is sent as "", so the event is still logged.
     */
    fun onRequiredFieldClick(type: String?) {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bProfileRequiredFieldClick",
                params = mapOf(
                    "type" to (type ?: "")
                )
            )
        )
    }

    fun onPortraitUploadError() {
        analytics.onEvent(AnalyticsEvent2("bProfilePortraitUploadError"))
    }

    /**
     * Follows the same null-to-empty rule for "type" as the other sign-up upload methods.
     */
    fun onSignUpUploadError(type: String?) {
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
     * ok picks the "tbutton" value: true sends "ok" and false sends "cancel".
     */
    fun onProfileDialog(type: String?, ok: Boolean) {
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
     * Both type and value fall back to "" on their own, so (null, "x") sends type "" and value
     * "x".
     */
    fun onRequiredFieldChange(type: String?, value: String?) {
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

    fun onDialogDismiss(type: String?) {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "wProfileDialogDismiss",
                params = mapOf(
                    "type" to (type ?: "")
                )
            )
        )

        // Stored after the event is sent, so it holds the type of the latest dismissal, null
        // included.
        dialogType = type
    }
    /**
     * The ID-card, portrait and emergency-contact methods below send parameterless events, each
     * under its own fixed name.
     */
    fun onIdCardCameraOpen() {
        analytics.onEvent(
            AnalyticsEvent2("bProfileIdCardCameraOpen")
        )
    }

    fun onIdCardUploadError() {
        analytics.onEvent(
            AnalyticsEvent2("bProfileIdCardUploadError")
        )
    }

    fun onSkip() {
        analytics.onEvent(
            AnalyticsEvent2("bProfileSkip")
        )
    }

    fun onEmergencyContactAdd() {
        analytics.onEvent(
            AnalyticsEvent2("bEmergencyContactAdd")
        )
    }

    fun onPortraitUploadSuccess() {
        analytics.onEvent(
            AnalyticsEvent2("bProfilePortraitUploadSuccess")
        )
    }

    fun onSex() {
        analytics.onEvent(
            AnalyticsEvent2("bSex")
        )
    }

    /**
     * The sign-up upload start, camera-open and success methods share one shape: a single "type"
     * parameter that becomes "" on null.
     */
    fun onSignUpUploadStart(type: String?) {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bCompleteSignUpUploadStart",
                params = mapOf(
                    "type" to (type ?: "")
                )
            )
        )
    }
    fun onSignUpCameraOpen(type: String?) {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bCompleteSignUpCameraOpen",
                params = mapOf(
                    "type" to (type ?: "")
                )
            )
        )
    }

    fun onPortraitUploadStart() {
        analytics.onEvent(
            AnalyticsEvent2("bProfilePortraitUploadStart")
        )
    }

    fun onPortraitCameraOpen() {
        analytics.onEvent(
            AnalyticsEvent2("bProfilePortraitCameraOpen")
        )
    }

    fun onIdCardUploadSuccess() {
        analytics.onEvent(
            AnalyticsEvent2("bProfileIdCardUploadSuccess")
        )
    }

    fun onIdCardUploadStart() {
        analytics.onEvent(
            AnalyticsEvent2("bProfileIdCardUploadStart")
        )
    }

    fun onEmergencyContactClose() {
        analytics.onEvent(
            AnalyticsEvent2("pEmergencyContactClose")
        )
    }

    fun onBirthday() {
        analytics.onEvent(
            AnalyticsEvent2("bBirthday")
        )
    }

    fun onMail() {
        analytics.onEvent(
            AnalyticsEvent2("bMail")
        )
    }

    fun onIc() {
        analytics.onEvent(
            AnalyticsEvent2("bIC")
        )
    }

    /**
     * Completes the sign-up upload set with start and error; all of them send the same "type" key.
     */
    fun onSignUpUploadSuccess(type: String?) {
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
     * The boolean is sent as text: true becomes "1" and false becomes "0".
     */
    fun onMailStatusChanged(active: Boolean) {
        val status = if (active) "1" else "0"

        analytics.onEvent(
            AnalyticsEvent2(
                name = "cMail",
                params = mapOf("status" to status)
            )
        )
    }


}
