/*
 * Builds the request that lets the user pick a phone number, and reads the chosen number back from
 * the activity result. Both steps prefer the identity wrapper and fall back to the hint picker
 * helper when it yields nothing.
 */
package phonehint2

import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import app.auth.hint.HintPickerHelper
import phonehint.IdentityWrapper

class PhoneHintService(
    private val identityWrapper: IdentityWrapper,
    private val credentialsWrapper: HintPickerHelper,
) {

    suspend fun getRequest(context: Context): IntentSenderRequest {
        val numberPickerIntent = identityWrapper.getIntent(context).getOrNull()
        // The fallback intent is created even when the identity intent is available.
        val credentialsIntent = credentialsWrapper.createHintPickerIntent(context)

        // The credentials picker is used when the identity intent could not be obtained
        return IntentSenderRequest.Builder(numberPickerIntent ?: credentialsIntent).build()
    }

    fun parsePhoneNumber(context: Context, activityResult: ActivityResult): String {
        val phoneNumber = identityWrapper.parsePhoneNumber(context, activityResult).getOrNull()
        // The credential id is always extracted. It is returned only when the identity parse
        // produces no number.
        val credentialId = credentialsWrapper.extractCredentialId(activityResult)
        return phoneNumber ?: credentialId
    }
}
