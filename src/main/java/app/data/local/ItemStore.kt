/*
 * Suspend operations to store and fetch a JointTripInfo by id.
 */
package app.data.local

import com.priravik.priravik.struct.JointTripInfo

interface ItemStore {
    suspend fun saveItem(value: JointTripInfo?)
    suspend fun getItemById(id: Long?): JointTripInfo?
}
