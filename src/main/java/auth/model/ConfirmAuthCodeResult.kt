/*
 * Holds a confirmation outcome; only httpCode and message may be null.
 */
package auth.model

data class ConfirmAuthCodeResult(
    val httpCode : Int?,
    val success: Boolean,
    val resetTimer: Boolean,
    val message: String?,
)
