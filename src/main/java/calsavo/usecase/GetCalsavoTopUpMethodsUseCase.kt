/*
 * Fetches top-up methods from the remote service, passes the raw entries to local storage, and
 * maps them into CalsavoTopUpMethod values with nulls replaced by empty strings or lists. Both
 * repositories come from Dagger Lazy providers and are resolved only on first use inside invoke.
 */
package calsavo.usecase

import app.account2.AccountStorage
import app.account2.UserProfileService
import calsavo.CalsavoTopUpMethod
import calsavo.CalsavoTopUpMethodType
import dagger.Lazy

class GetCalsavoTopUpMethodsUseCase(
    calsavoRemoteRepositoryLazy: Lazy<UserProfileService>,
    calsavoLocalRepositoryLazy: Lazy<AccountStorage>,
) {
    private val remoteRepository by lazy { calsavoRemoteRepositoryLazy.get() }
    private val localRepository by lazy { calsavoLocalRepositoryLazy.get() }

    suspend operator fun invoke(): List<CalsavoTopUpMethod> {
        val response = remoteRepository.fetchAccountInfo()
        // A null response, a success flag that is not true, or null methods all give an empty
        // list, and null elements are dropped.
        val entries = if (response?.success == true) response.methods?.filterNotNull().orEmpty() else emptyList()
        // saveEntries is called even when the list is empty, and it runs before mapping.
        localRepository.saveEntries(entries)
        // Instruction descriptions that are null become empty strings, and then every blank one is
        // filtered out.
        return entries.map { method ->
            CalsavoTopUpMethod(
                rawCode = method.code ?: "",
                name = method.name ?: "",
                types = method.types.orEmpty().map { type ->
                    CalsavoTopUpMethodType(
                        accountId = type.accountId ?: "",
                        footerText = type.footerText ?: "",
                        headerText = type.headerText ?: "",
                        instruction = type.instruction.orEmpty()
                            .map { it.description ?: "" }
                            .filter { it.isNotBlank() },
                        name = type.name ?: "",
                    )
                }
            )
        }
    }
}
