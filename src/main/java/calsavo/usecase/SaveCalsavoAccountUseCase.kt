package calsavo.usecase

import app.account2.AccountStorage
import app.calsavo.AccountDto
import calsavo.CalsavoAccount
import chat.model.Provider

/**
 * Writes a CalsavoAccount back to local storage as an AccountDto.
 */
class SaveCalsavoAccountUseCase(
    calsavoLocalRepositoryLazy: Provider<AccountStorage>,
) {
    private val localRepository by lazy { calsavoLocalRepositoryLazy.get() }

    suspend fun save(value: CalsavoAccount) {
        // A null rawPromotion is stored as an empty string.
        localRepository.saveAccount(
            AccountDto(
            id = value.id,
            accountVersionText = value.accountVersionText,
            accountStatusText = value.accountStatusText,
            isActive = value.isActive,
            isPremium = value.isPremium,
            promotion = value.rawPromotion ?: "",
            balance = value.saldo
        )
        )
    }
}
