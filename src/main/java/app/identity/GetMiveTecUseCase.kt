/*
 * Loads the MiveTec for a flow step on the IO dispatcher and wraps it in a Result. It returns
 * Success only when the repository returns a record whose success flag is true, and Failure with
 * no cause otherwise.
 */
package app.identity

import app.identity2.MiveTecRepository
import app.linkitems.Result
import identity.MiveTec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mappers.toMiveTec
import dagger.Lazy

class GetMiveTecUseCase(
    miveTecRepositoryLazy: Lazy<MiveTecRepository>
) {
    /**
     * The repository is taken from the Lazy on first use, not at construction.
     */
    private val repository by lazy { miveTecRepositoryLazy.get() }

    suspend operator fun invoke(
        flowStep: MiveTec.FlowStep
    ): Result<MiveTec> = withContext(Dispatchers.IO) {
        when (val featureFlag = repository.getMiveTec(flowStep.value)) {
            null -> return@withContext Result.Failure(null)
            else -> {
                if (featureFlag.success == true) {
                    Result.Success(featureFlag.toMiveTec())
                } else {
                    Result.Failure(null)
                }
            }
        }
    }
}
