/*
 * Sends an emergency phone's id, name and phone to CustomerService as an update and wraps the
 * reply in Result.
 */
package usecase.emergency

import app.linkitems.Result
import customer.CustomerService
import emergency.EmergencyPhone
import dagger.Lazy

class EditEmergencyPhoneUseCase(
    emergencyPhonesRepositoryLazy: Lazy<CustomerService>
) {
    private val repository by lazy {
        emergencyPhonesRepositoryLazy.get()
    }

    suspend operator fun invoke(data: EmergencyPhone): Result<Unit> {
        val response = repository.updateCustomer(
            id = data.id,
            name = data.name,
            phone = data.phone
        )
        // A null response and a false success flag both become a Failure that carries the response
        // message, which is null when the response is null.
        return if (response?.success == true) {
            Result.Success(Unit)
        } else {
            Result.Failure(RuntimeException(response?.message))
        }
    }
}
