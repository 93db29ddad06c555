/*
 * Loads debt details from the repository and maps each order with toTrip into a DebtDetailsItem,
 * returning the list in Result.Success, or Result.Failure(null) when the response is not marked
 * successful.
 */
package app.debt.usecase

import app.debt.repository.DebtRepository
import app.debt2.DebtDetailsItem
import app.linkitems.Result
import app.mapping5.toTrip
import dagger.Lazy

class GetDebtDetailsUseCase(debtRepositoryLazy: Lazy<DebtRepository>) {
    /**
     * Dagger's Lazy is resolved on the first execute call, not when the use case is constructed.
     */
    private val debtRepository by lazy {
        debtRepositoryLazy.get()
    }

    suspend fun execute(): Result<List<DebtDetailsItem>> {
        // Only success == true counts; false and null both lead to Failure.
        val response = debtRepository.getDebtDetails().takeIf { it.success == true }
        return if (response != null) {
            // null entries and entries that fail to map are skipped
            val mappedItems = response.orders?.mapNotNull { it -> it?.toTrip() }
            // A missing orders list still yields Success, with an empty list.
            val items = mappedItems ?: emptyList()
            Result.Success(items)
        } else {
            Result.Failure(null)
        }
    }
}
