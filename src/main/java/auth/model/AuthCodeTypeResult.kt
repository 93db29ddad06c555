/*
 * Describes one selectable code type with nullable flags; the nested enum lists six types.
 */
package auth.model

data class AuthCodeTypeResult(
    val isDefault: Boolean?,
    val isVisible: Boolean?,
    val type: AuthCodeType?,
    val name: String?,
) {
    enum class AuthCodeType {
        Sms, VoiceCall, DroppedCall, Firebase, WhatsApp, Telegram
    }
}
