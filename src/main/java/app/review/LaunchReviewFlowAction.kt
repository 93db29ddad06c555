/*
 * Opens the review screen for a ReviewInfo obtained earlier and reports the outcome through the
 * Emitter. It builds an Intent that carries the package name and the review bundle, hands it with
 * a result callback to c_2.a, and maps each reported result to success, error or nothing.
 */
package app.review

import android.content.Intent
import app.task.Emitter
import ru.rustore.sdk.activitylauncher.a_2
import ru.rustore.sdk.activitylauncher.c_2
import ru.rustore.sdk.review.errors.RuStoreReviewStartException
import ru.rustore.sdk.review.model.ReviewInfo

internal class LaunchReviewFlowAction(
    private val launcher: ReviewLauncher,
    private val reviewInfo: ReviewInfo
) : (Emitter<Unit>) -> Unit {

    override fun invoke(emitter: Emitter<Unit>) {
        // Exceptions thrown while the Intent is built or dispatched, for example from toBundle,
        // reach the emitter as errors instead of escaping the Task.
        runCatching {
            val intent = Intent("ru.vk.store.RequestAppReview")
            intent.putExtra("KEY_APPLICATION_ID", launcher.applicationId)
            intent.putExtras(reviewInfo.toBundle())
            c_2.a(launcher.context, intent) { launcherResult, _ ->
                // translate the activity launcher result into the emitter's outcome
                when (launcherResult) {
                    is a_2.d_2,
                    a_2.e_2.c,
                    a_2.f_2.c,
                    a_2.a_3.c -> emitter.onError(RuStoreReviewStartException())
                    // Only these two results complete the emitter with success. A result named in
                    // neither branch is ignored, so that result gives the emitter no outcome.
                    a_2.b_2.c,
                    a_2.c_2.c -> emitter.onSuccess(Unit)
                    else -> Unit
                }
            }
        }.onFailure(emitter::onError)
    }

}
