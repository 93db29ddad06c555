/*
 * Deletes an emergency phone by its id through CustomerService and returns Success only when the
 * response's success flag is true.
 */
package usecase.emergency

import app.linkitems.Result
import customer.CustomerService
import emergency.EmergencyPhone
import dagger.Lazy

class DeleteEmergencyPhoneUseCase(
    emergencyPhonesRepositoryLazy: Lazy<CustomerService>
) {
    private val repository by lazy {
        emergencyPhonesRepositoryLazy.get()
    }

    suspend operator fun invoke(data: EmergencyPhone): Result<Unit> {
        val response = repository.deleteCustomer(id = data.id)
        return if (response?.success == true) {
            Result.Success(Unit)
        } else {
            // Both a false flag and a null response land here, and for a null response the
            // exception message is null.
            Result.Failure(RuntimeException(response?.message))
        }
    }
}
