/*
 * Maps the stored top-up entries into domain models, emitting a new list each time the storage
 * flow emits. Null strings become empty, null lists become empty lists, and blank instruction
 * lines are dropped.
 */
package calsavo.usecase

import app.account2.AccountStorage
import calsavo.CalsavoTopUpMethod
import calsavo.CalsavoTopUpMethodType
import dagger.Lazy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The wallet's top-up methods as GetCalsavoTopUpMethodsUseCase last stored them. */
class GetCachedCalsavoTopUpMethodsUseCase(localRepositoryLazy: Lazy<AccountStorage>) {
    private val localRepository by lazy { localRepositoryLazy.get() }

    /**
     * For example, instruction descriptions "Open app", null and " " leave only "Open app".
     */
    operator fun invoke(): Flow<List<CalsavoTopUpMethod>> = localRepository.entriesFlow.map { entries ->
        entries.map { method ->
            CalsavoTopUpMethod(method.code.orEmpty(), method.name.orEmpty(), method.types.orEmpty().map { type ->
                CalsavoTopUpMethodType(type.accountId.orEmpty(), type.footerText.orEmpty(), type.headerText.orEmpty(),
                    type.instruction.orEmpty().map { it.description.orEmpty() }.filter { it.isNotBlank() }, type.name.orEmpty())
            })
        }
    }
}
