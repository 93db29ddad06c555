/*
 * Fetches the debt summary and maps it with toContactGroup into DebtInfo, returning
 * Result.Failure(null) when that does not succeed.
 */
package app.debt.usecase

import app.debt.repository.DebtRepository
import app.debt2.DebtInfo
import app.linkitems.Result
import app.mapping5.toContactGroup
import dagger.Lazy

class GetDebtInfoUseCase(debtRepositoryLazy: Lazy<DebtRepository>) {
    private val debtRepository by lazy {
        debtRepositoryLazy.get()
    }

    suspend fun execute(): Result<DebtInfo> {
        // Success needs both success == true and a non-null mapping result; otherwise control
        // falls through to Failure.
        debtRepository.getDebtInfo().takeIf { it -> it.success == true }?.toContactGroup()?.let { return Result.Success(it) }
        return Result.Failure(null)
    }
}
