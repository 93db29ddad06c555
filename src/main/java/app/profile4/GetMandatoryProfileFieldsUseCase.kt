/*
 * Builds a flow of mandatory profile fields, each converted to its domain form and then updated
 * with cached profile info whenever the profile state emits. flatMapLatest drops the inner profile
 * subscription when a new field list arrives, and distinctUntilChanged suppresses repeated
 * identical lists.
 */
package app.profile4

import app.actions.FlowController
import app.actions.ResultsSource
import app.linkitems.Result
import app.profile3.applyProfileInfo
import app.profile3.toDomainProfile
import dagger.Lazy
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

class GetMandatoryProfileFieldsUseCase(
    mandatoryProfileRepositoryLazy: Lazy<ResultsSource>,
    profileRepositoryLazy: Lazy<FlowController>,
    getCachedProfileInfoUseCaseLazy: Lazy<GetCachedProfileInfoUseCase>
) {

    private val mandatoryRepository by lazy { mandatoryProfileRepositoryLazy.get() }

    private val profileRepository by lazy { profileRepositoryLazy.get() }

    private val cachedProfileInfoUseCase by lazy { getCachedProfileInfoUseCaseLazy.get() }

    fun observeMandatoryFields() = mandatoryRepository.get()
        .map { fields -> fields.map { it.toDomainProfile() } }
        .flatMapLatest { fields ->
            // Every profile change re-applies the cached profile info to each mandatory field
            profileRepository.stateFlow().map { profile ->
                fields.map {
                    // Read with withChanges = false; any result other than Result.Success becomes
                    // null, which is passed to applyProfileInfo as it is.
                    val bannerFieldInfo = (cachedProfileInfoUseCase(withChanges = false) as? Result.Success)
                        ?.data
                    return@map it.applyProfileInfo(bannerFieldInfo)
                }
            }
        }.distinctUntilChanged()
}
