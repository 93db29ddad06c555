/*
 * Public entry point for in-app review. Constructing it fetches the shared ReviewSession and sends
 * an event in the background. requestReviewInfo and launchReviewFlow turn Task pipelines on the io
 * scheduler into Deferred results. Launching runs in two chained steps: RequestReviewFlowAction
 * first, then StartReviewFlowAction.
 */
package app.review

import android.content.Context
import app.concurrency.Schedulers
import app.deferred.Deferred
import app.task.Task
import app.task.chain
import app.task.map
import app.task.subscribeOn
import app.task.subscribeWith
import ru.rustore.sdk.review.model.ReviewInfo

class ReviewManager(context: Context, internalConfig: Map<String, Any>) {

    private val reviewLauncher = ReviewLauncher(context)

    init {
        // The session comes from the ReviewComponents singleton, so the repository and client are
        // shared across ReviewManager instances, and only the first config is used.
        val session = ReviewComponents.getInstance(context, internalConfig).manager.value
        val event = ReviewEvent(session.eventParams)
        val repository = session.repository
        // the event is sent in the background and its result is not used
        Task.fromCallable(SendEventAction(repository, event))
            .chain(SendEventFollowUp(repository))
            .subscribeOn(Schedulers.io())
            .map(EventResultMapper)
            .subscribeWith(onSuccess = NoOpUnitCallback)
    }

    fun requestReviewInfo(): Deferred<ReviewInfo> {
        return getReviewInfoSource().toSingle()
    }

    fun launchReviewFlow(reviewInfo: ReviewInfo): Deferred<Unit> {
        return asUnitSource(reviewInfo).toSingle()
    }

    private fun getReviewInfoSource(): Task<ReviewInfo> {
        return Task.create(RequestReviewInfoAction(reviewLauncher))
            .subscribeOn(Schedulers.io())
    }

    private fun asUnitSource(reviewInfo: ReviewInfo): Task<Unit> {
        // The review Intent is sent only after the first Task emits, because chain hands that Unit
        // to StartReviewFlowAction.
        return Task.create(RequestReviewFlowAction(reviewLauncher, reviewInfo))
            .chain(StartReviewFlowAction(reviewLauncher, reviewInfo))
            .subscribeOn(Schedulers.io())
    }

}
