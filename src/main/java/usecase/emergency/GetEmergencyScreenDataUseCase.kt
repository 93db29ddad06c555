/*
 * Loads the customer list through CustomerService and turns it into an EmergencyScreen with
 * toEmergencyScreen.
 */
package usecase.emergency

import app.linkitems.Result
import customer.CustomerService
import emergency.EmergencyScreen
import pi.toEmergencyScreen
import dagger.Lazy

class GetEmergencyScreenDataUseCase(
    emergencyPhonesRepositoryLazy: Lazy<CustomerService>
) {
    private val repository by lazy {
        emergencyPhonesRepositoryLazy.get()
    }

    suspend operator fun invoke(): Result<EmergencyScreen> {
        val response = repository.getCustomers()
        // Any non-null response counts as success, because no success flag is checked here.
        return if (response != null) {
            Result.Success(response.toEmergencyScreen())
        } else {
            // The Failure carries no exception, so callers get no cause for it.
            Result.Failure(null)
        }
    }
}
