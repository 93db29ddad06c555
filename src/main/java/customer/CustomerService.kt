/*
 * Suspending calls that list, add, update and delete customers, where each call returns a nullable
 * result.
 */
package customer

import dto.BaseResponseDto
import emergency2.EmergencyScreenResponseDto

interface CustomerService {
    /**
     * The customer list comes back typed as EmergencyScreenResponseDto.
     */
    suspend fun getCustomers(): EmergencyScreenResponseDto?

    suspend fun updateCustomer(id: Int, name: String, phone: String): BaseResponseDto?

    suspend fun addCustomer(name: String, phone: String): BaseResponseDto?

    suspend fun deleteCustomer(id: Int): BaseResponseDto?
}
