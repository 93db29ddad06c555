/*
 * Fetches the device's Firebase Cloud Messaging token as a Result tagged with source "google". It
 * checks Play Services availability first, then bridges the Firebase task callbacks into a
 * cancellable coroutine bounded by a timeout. Unavailability, task cancellation, task failure,
 * timeout and setup exceptions all come back as failed Results rather than thrown exceptions; only
 * coroutine CancellationException is rethrown.
 */
package app.pushtoken.google

import android.content.Context
import app.logging3.logSevereError
import app.model2.PushTokenDto
import auth.token.TokenSource
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import playservices.isPlayServicesAvailable
import kotlin.coroutines.resume

class PushTokenRemoteRepositoryImpl(private val context: Context) : TokenSource {
    override val source: String = "google"

    override suspend fun fetchToken(): Result<PushTokenDto> {
        if (!context.isPlayServicesAvailable()) return Result.failure(Exception("google services unavailable"))
        // If no callback resumes within 5000 ms, withTimeoutOrNull cancels the wait and yields
        // null, which the elvis below turns into a timeout failure.
        return withTimeoutOrNull(5_000) {
            // Failures are delivered as a Result value, the continuation itself never resumes with an exception.
            suspendCancellableCoroutine<Result<PushTokenDto>> { cont ->
                runCatching {
                    FirebaseMessaging.getInstance().token
                        .addOnCanceledListener {
                            runCatching { cont.resume(Result.failure(Exception("cancelled"))) }
                                .onFailure { if (it is CancellationException) throw it }
                        }
                        .addOnFailureListener { error ->
                            runCatching { cont.resume(Result.failure(error)) }
                                .onFailure { if (it is CancellationException) throw it }
                        }
                        .addOnSuccessListener { token ->
                            runCatching { cont.resume(Result.success(PushTokenDto(token, source, false))) }
                                .onFailure { if (it is CancellationException) throw it }
                        }
                }.onFailure {
                    // Exceptions from getInstance or listener registration are logged, then
                    // returned as a failed Result unless they are cancellation.
                    logSevereError(it)
                    if (it is CancellationException) throw it
                    cont.resume(Result.failure(it))
                }
            }
        } ?: Result.failure(Exception("google services timeout"))
    }
}
