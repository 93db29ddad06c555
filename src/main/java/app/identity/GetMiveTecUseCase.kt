package app.identity

import app.identity2.MiveTecRepository
import app.linkitems.Result
import identity.MiveTec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mappers.FeatureFlagMapper
import rt.a_2

class GetMiveTecUseCase(
    miveTecRepositoryLazy: a_2<MiveTecRepository>
) {
    /**
     * Resolved on first invoke, so building this use case never creates the repository.
     */
    private val repository by lazy { miveTecRepositoryLazy.get() }

    suspend operator fun invoke(
        flowStep: MiveTec.FlowStep
    ): Result<MiveTec> = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO; both a null response and a success flag that is false or null
        // give Failure(null).
        when (val featureFlag = repository.getMiveTec(flowStep.value)) {
            null -> return@withContext Result.Failure(null)
            else -> {
                if (featureFlag.success == true) {
                    Result.Success(FeatureFlagMapper.map(featureFlag))
                } else {
                    Result.Failure(null)
                }
            }
        }
    }
}
