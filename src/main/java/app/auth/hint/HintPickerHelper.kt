/*
 * Builds a Play services hint-picker request that offers phone numbers, and reads the chosen
 * credential's id back from an activity result. The PendingIntent from createHintPickerIntent is
 * for launching the picker, and the ActivityResult it produces goes to extractCredentialId.
 */
package app.auth.hint

import android.app.PendingIntent
import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.core.content.IntentCompat
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.HintRequest

class HintPickerHelper {
    fun createHintPickerIntent(context: Context): PendingIntent {
        // Phone-number identifiers are enabled so the picker can offer phone numbers, the cancel
        // button is hidden, and the prompt is set to the constant 2.
        return Credentials.getClient(context).getHintPickerIntent(
            HintRequest.Builder()
                .setHintPickerConfig(
                    CredentialPickerConfig.Builder()
                        .setPrompt(2)
                        .setShowCancelButton(false)
                        .build()
                )
                .setPhoneNumberIdentifierSupported(true)
                .build()
        )
    }

    fun extractCredentialId(activityResult: ActivityResult): String {
        // Falls back to an empty string when the result has no data intent or no Credential extra
        // under this key, so callers get the same value for each of these cases.
        return activityResult.data
            ?.let {
                IntentCompat.getParcelableExtra(
                    it,
                    "com.google.android.gms.credentials.Credential",
                    Credential::class.java
                )
            }
            ?.id ?: ""
    }
}
