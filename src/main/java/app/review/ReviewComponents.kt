/*
 * Keeps one process-wide set of review objects, each built on first access. ReviewSession needs
 * the repository and ReviewService, and the repository needs the provider and ApiClient.
 */
package app.review

import android.content.Context
import app.client.ApiClient

internal class ReviewComponents(context: Context, config: Map<String, Any>) {
    /**
     * Referring to provider before its declaration is safe because lazy delays the read until
     * repository.value is first used.
     */
    private val repository = lazy { ReviewRepository(provider.value, client.value) }
    private val provider = lazy(DefaultProviderFactory)
    private val client = lazy { ApiClient.create(context) }
    private val reviewService = lazy {
        ReviewService(ReviewEventMapper(), ApplicationIdHolder(config), ReviewLogger())
    }
    val manager = lazy { ReviewSession(repository.value, reviewService.value) }

    companion object {
        @Volatile
        private var instance: ReviewComponents? = null

        fun getInstance(applicationContext: Context, config: Map<String, Any>): ReviewComponents {
            return synchronized(Companion::class.java) {
                // The first caller's context and config are kept, and later calls get the same
                // instance with their arguments ignored.
                instance ?: ReviewComponents(applicationContext, config).also { instance = it }
            }
        }
    }
}
