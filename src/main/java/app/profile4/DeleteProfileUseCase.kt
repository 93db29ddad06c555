package app.profile4

import app.actions.FlowController
import app.linkitems.Result
import app.profile2.DeleteProfileResult
import dagger.Lazy
import kotlin.coroutines.cancellation.CancellationException

class DeleteProfileUseCase(
    profileRepositoryLazy: Lazy<FlowController>
) {

    private val profileRepository by lazy {
        profileRepositoryLazy.get()
    }

    /**
     * Any exception from submitCode, other than cancellation, becomes Result.Error. A null response still yields Success,
     * with isSuccess false and empty texts.
     */
    suspend operator fun invoke(code: String): Result<DeleteProfileResult> {
        return runCatching {
            val codeSendResultDto = profileRepository.submitCode(code = code)
            val deleteProfileResult = DeleteProfileResult(
                isSuccess = codeSendResultDto?.success == true,
                message = codeSendResultDto?.message.orEmpty(),
                errorCode = codeSendResultDto?.error?.code.orEmpty()
            )
            Result.Success(deleteProfileResult)
        }.getOrElse { if (it is CancellationException) throw it; Result.Failure(it) }
    }
}
