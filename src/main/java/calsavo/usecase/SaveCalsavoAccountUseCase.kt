/*
 * Converts a CalsavoAccount into a CalsavoAccountDto field by field and hands it to
 * AccountStorage.saveAccount. It reverses the mapping that the refresh and update use cases apply.
 */
package calsavo.usecase

import app.account2.AccountStorage
import app.calsavo.CalsavoAccountDto
import calsavo.CalsavoAccount
import dagger.Lazy

/**
 * Writes a CalsavoAccount back to local storage as an CalsavoAccountDto.
 */
class SaveCalsavoAccountUseCase(
    calsavoLocalRepositoryLazy: Lazy<AccountStorage>,
) {
    private val localRepository by lazy { calsavoLocalRepositoryLazy.get() }

    suspend fun save(value: CalsavoAccount) {
        // A null rawPromotion is stored as an empty string, and every other field is passed
        // through unchanged.
        localRepository.saveAccount(
            CalsavoAccountDto(
            id = value.id,
            accountVersionText = value.accountVersionText,
            accountStatusText = value.accountStatusText,
            isActive = value.isActive,
            isPremium = value.isPremium,
            promotion = value.rawPromotion ?: "",
            saldo = value.saldo
        )
        )
    }
}
