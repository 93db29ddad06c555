// Stands in for the app store SDK's review manager (not served). The store app does the review: a review
// session is had only when it is on the device, and the review flow opens the store app (its launch screen)
// for this app; without it both fail.
package ru.rustore.sdk.review

import android.content.Context
import android.content.Intent
import app.deferred.Deferred
import ru.rustore.sdk.core.util.RuStoreUtils
import ru.rustore.sdk.review.model.ReviewInfo

class RuStoreReviewManager internal constructor(private val context: Context) {

    fun requestReviewInfo(): Deferred<ReviewInfo> {
        val (result, resolver) = Deferred.create<ReviewInfo>()
        if (RuStoreUtils.isRuStoreInstalled(context)) resolver.setResult(ReviewInfo(context.packageName))
        else resolver.setError(IllegalStateException("The store app is not installed"))
        return result
    }

    fun launchReviewFlow(reviewInfo: ReviewInfo): Deferred<Unit> {
        val (result, resolver) = Deferred.create<Unit>()
        val store = context.packageManager.getLaunchIntentForPackage(RuStoreUtils.STORE_PACKAGE)
        if (store == null) {
            resolver.setError(IllegalStateException("The store app can't be opened"))
        } else {
            context.startActivity(store.putExtra(EXTRA_REVIEWED_PACKAGE, reviewInfo.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            resolver.setResult(Unit)
        }
        return result
    }

    companion object {
        /** The app the store is asked to review. */
        const val EXTRA_REVIEWED_PACKAGE = "reviewedPackage"
    }
}
