/*
 * Second step of the launch chain: it ignores its Unit input and returns a new Task that runs
 * LaunchReviewFlowAction for the stored ReviewInfo.
 */
package app.review

import app.task.Task
import ru.rustore.sdk.review.model.ReviewInfo

internal class StartReviewFlowAction(
    private val launcher: ReviewLauncher,
    private val reviewInfo: ReviewInfo
) : (Unit) -> Task<Unit> {

    override fun invoke(it: Unit): Task<Unit> {
        return Task.create(LaunchReviewFlowAction(launcher, reviewInfo))
    }
}
