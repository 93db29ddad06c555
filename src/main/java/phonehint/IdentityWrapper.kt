/*
 * Wraps the Google Play services Identity phone number hint flow in two steps. getIntent fetches a
 * PendingIntent that the caller launches, and parsePhoneNumber reads the picked number from the
 * returned ActivityResult. Both report failures as Result.failure instead of throwing.
 */
package phonehint

import android.app.PendingIntent
import android.content.Context
import androidx.activity.result.ActivityResult
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * A wrapper around the [Identity] SDK.
 */
class IdentityWrapper {
    suspend fun getIntent(context: Context): Result<PendingIntent> {
        // The call gives up after 5000 ms, and the null from the timeout becomes a failure with
        // the message Timeout.
        return withTimeoutOrNull(5000L) {
            suspendCancellableCoroutine { cont ->
                val request = GetPhoneNumberHintIntentRequest.builder().build()
                val identity = Identity.getSignInClient(context)
                identity.getPhoneNumberHintIntent(request)
                    .addOnSuccessListener {
                        cont.resume(Result.success(it))
                    }
                    .addOnFailureListener {
                        cont.resume(Result.failure(it))
                    }
            }
        } ?: Result.failure(Exception("Timeout"))
    }

    fun parsePhoneNumber(
        context: Context,
        activityResult: ActivityResult
    ): Result<String> {
        return runCatching {
            // runCatching turns any exception thrown while reading the number into a failure.
            Identity.getSignInClient(context)
                .getPhoneNumberFromIntent(activityResult.data)
        }
    }
}
