/*
 * Launches the RuStore in-app review flow: initialize lazily creates the review manager, obtains
 * review info (reusing a cached one when present) and launches the flow, reporting the outcome
 * through its onSuccess and onFailure callbacks. The private listener classes turn the
 * callback-based SDK tasks into suspending calls by resuming a cancellable continuation, and both
 * helpers give up after 5000 ms. If launching with cached info fails, it is retried once with
 * freshly requested info. destroy clears the shared state, so the next initialize starts over.
 */
package app.inappreview.rustore

import android.content.Context
import app.deferred.OnFailureListener2
import app.deferred.OnSuccessListener2
import ru.rustore.sdk.review.RuStoreReviewManager as ReviewManager
import ru.rustore.sdk.review.RuStoreReviewManagerFactory as ReviewManagerFactory
import ru.rustore.sdk.core.util.RuStoreUtils
import app.wallet.WalletService
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import ru.rustore.sdk.review.model.ReviewInfo
import kotlin.coroutines.resume

class RustoreInAppReviewManager(
    private val context: Context
): WalletService {
    /**
     * Written by initialize and destroy and possibly read from other threads; null until the first
     * initialize and again after destroy.
     */
    @Volatile
    private var reviewManager: ReviewManager? = null
    @Volatile
    private var cachedReviewInfo: ReviewInfo? = null

    /**
     * Only checks that the RuStore app is installed; no manager is created here.
     */
    override suspend fun isAvailable(): Boolean {
        return RuStoreUtils.isRuStoreInstalled(context)
    }

    override suspend fun initialize(
        context: Context,
        onSuccess: (Any?) -> Unit,
        onFailure: (Throwable?, Any?) -> Unit
    ) {
        try {
            if (reviewManager == null) {
                reviewManager = ReviewManagerFactory.create(context)
            }

            // Read once into a local so the null check and the launch use the same value.
            val reviewInfo = cachedReviewInfo
            if (reviewInfo != null) {
                val error = beginReview(reviewInfo)
                if (error == null) {
                    onSuccess(null)
                } else {
                    // The cached review info did not work, so request a fresh one and try again
                    val info = getReviewInfo()
                    if (info != null) {
                        cachedReviewInfo = info
                        val retryError = beginReview(cachedReviewInfo)
                        if (retryError != null) {
                            onFailure(retryError, null)
                        } else {
                            onSuccess(null)
                        }
                    } else {
                        onFailure(null, null)
                    }
                }
            } else {
                // With no cached info, a failed or timed-out fetch leaves info null, and
                // beginReview then reports "ReviewInfo is null" through onFailure.
                val info = getReviewInfo()
                cachedReviewInfo = info
                val error = beginReview(cachedReviewInfo)
                if (error != null) {
                    onFailure(error, null)
                } else {
                    onSuccess(null)
                }
            }
        } catch (e: Throwable) {
            onFailure(e, null)
        }
    }

    /**
     * Returns null when the flow succeeds and the error when it fails; a timeout after 5000 ms
     * also yields null, which initialize treats as success.
     */
    private suspend fun beginReview(reviewInfo: ReviewInfo?): Throwable? {
        return withTimeoutOrNull(5000L) {
            suspendCancellableCoroutine { continuation ->
                if (reviewInfo != null) {
                    val ok = reviewManager
                        ?.launchReviewFlow(reviewInfo)
                        ?.onSuccess(ReviewFlowSuccessListener(continuation))
                        ?.onFailure(ReviewFlowFailureListener(continuation))
                    // The safe-call chain is null when reviewManager is null, so this resumes with
                    // an error at once instead of waiting for the timeout.
                    if (ok == null) {
                        continuation.resume(
                            IllegalStateException("RuStoreReviewManager is null")
                        )
                    }
                } else {
                    continuation.resume(IllegalStateException("ReviewInfo is null"))
                }
            }
        }
    }

    /**
     * Returns the info on success, and null on failure, on timeout or when there is no manager;
     * the failure's throwable is dropped.
     */
    private suspend fun getReviewInfo(): ReviewInfo? {
        return withTimeoutOrNull(5000L) {
            suspendCancellableCoroutine { continuation ->
                reviewManager
                    ?.requestReviewInfo()
                    ?.onSuccess(ReviewInfoSuccessListener(continuation))
                    ?.onFailure(ReviewInfoFailureListener(continuation))
                    ?: continuation.resume(null)
            }
        }
    }

    /**
     * The next initialize creates a new manager and requests fresh review info.
     */
    override fun destroy() {
        reviewManager = null
        cachedReviewInfo = null
    }

    /**
     * Resumes the waiting beginReview with null, which it reads as success.
     */
    private class ReviewFlowSuccessListener(
        private val cont: CancellableContinuation<Throwable?>
    ) : OnSuccessListener2<Unit> {
        override fun onSuccess(arg: Unit) {
            cont.resume(null)
        }
    }

    private class ReviewFlowFailureListener(
        private val cont: CancellableContinuation<Throwable?>
    ) : OnFailureListener2 {
        override fun onFailure(throwable: Throwable) {
            cont.resume(throwable)
        }
    }

    private class ReviewInfoSuccessListener(
        private val cont: CancellableContinuation<ReviewInfo?>
    ) : OnSuccessListener2<ReviewInfo> {
        override fun onSuccess(arg: ReviewInfo) {
            cont.resume(arg)
        }
    }

    /**
     * Maps any failure to null, so callers cannot tell failure apart from a missing manager or a
     * timeout.
     */
    private class ReviewInfoFailureListener(
        private val cont: CancellableContinuation<ReviewInfo?>
    ) : OnFailureListener2 {
        override fun onFailure(throwable: Throwable) {
            cont.resume(null)
        }
    }
}
