/*
 * Turns each emission of the stored account into a CalsavoAccount, passing null through while
 * nothing is stored, with missing fields defaulted to empty strings or false.
 */
package calsavo.usecase

import app.account2.AccountStorage
import calsavo.CalsavoAccount
import dagger.Lazy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The rider's stored wallet account as it changes (null while none is stored). */
class GetCalsavoAccountUseCase(calsavoLocalRepositoryLazy: Lazy<AccountStorage>) {
    private val localRepository by lazy { calsavoLocalRepositoryLazy.get() }

    operator fun invoke(): Flow<CalsavoAccount?> = localRepository.account.map { dto ->
        dto?.let {
            // The stored promotion goes into rawPromotion unchanged.
            CalsavoAccount(id = it.id ?: "", isPremium = it.isPremium ?: false, isActive = it.isActive ?: false,
                saldo = it.saldo ?: "", accountVersionText = it.accountVersionText ?: "",
                accountStatusText = it.accountStatusText ?: "", rawPromotion = it.promotion ?: "")
        }
    }
}
