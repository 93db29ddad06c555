/*
 * Maps each banner to its DTO, keeping their order, and passes the whole list to the results
 * source in one save call.
 */
package app.profile4

import app.actions.ResultsSource
import app.profile2.Banner
import app.profile3.toDto
import dagger.Lazy

class SetMandatoryFieldsUseCase(mandatoryProfileRepositoryLazy: Lazy<ResultsSource>) {
    private val mandatoryProfileRepository by lazy { mandatoryProfileRepositoryLazy.get() }

    suspend operator fun invoke(banners: List<Banner>) {
        val list = banners.map { it.toDto() }
        mandatoryProfileRepository.saveResults(list)
    }
}
