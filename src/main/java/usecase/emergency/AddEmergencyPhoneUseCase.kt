/*
 * Adds a named phone through CustomerService and wraps the reply in Result.
 */
package usecase.emergency

import app.linkitems.Result
import customer.CustomerService
import dagger.Lazy

class AddEmergencyPhoneUseCase(
    emergencyPhonesRepositoryLazy: Lazy<CustomerService>
) {
    /**
     * The service is taken from the Dagger Lazy on first invoke and reused by later calls.
     */
    private val repository by lazy {
        emergencyPhonesRepositoryLazy.get()
    }

    suspend operator fun invoke(name: String, phone: String): Result<Unit> {
        val response = repository.addCustomer(name, phone)
        // Only an explicit true counts as success, so a null response or a false flag both give a
        // Failure.
        return if (response?.success == true) {
            Result.Success(Unit)
        } else {
            Result.Failure(RuntimeException(response?.message))
        }
    }
}
