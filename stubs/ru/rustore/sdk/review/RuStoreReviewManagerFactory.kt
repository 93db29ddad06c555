// Stands in for the app store SDK's review manager factory (not served).
package ru.rustore.sdk.review

import android.content.Context

object RuStoreReviewManagerFactory {
    fun create(context: Context): RuStoreReviewManager = RuStoreReviewManager(context.applicationContext)
}
