/*
 * Starts a ReviewInfo request by building a RequestReviewInfoConnection whose callbacks complete
 * the Emitter and asking ReviewLauncher to bind the review service with it. Errors found before
 * binding go through ReviewErrorHandler, and exceptions thrown while binding reach the emitter.
 */
package app.review

import app.task.Emitter
import ru.rustore.sdk.review.model.ReviewInfo

internal class RequestReviewInfoAction(
    private val launcher: ReviewLauncher
) : (Emitter<ReviewInfo>) -> Unit {

    override fun invoke(emitter: Emitter<ReviewInfo>) {
        runCatching {
            val connection = RequestReviewInfoConnection(
                context = launcher.context,
                applicationId = launcher.applicationId,
                onSuccess = ReviewInfoSuccessCallback(emitter),
                onError = ReviewInfoErrorCallback(emitter)
            )
            launcher.bindReviewService(launcher.context, ReviewErrorHandler(emitter), connection)
        }.onFailure(emitter::onError)
    }
}
