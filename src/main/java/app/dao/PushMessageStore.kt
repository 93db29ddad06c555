/*
 * Reads, inserts and replaces onboarding rows selected by their type column. replace runs its
 * delete and its insert in one Room transaction, so if the insert fails, the delete is rolled
 * back.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.room.entity.OnboardingEntity

@Dao
interface PushMessageStore {

    @Query("SELECT * FROM onboarding WHERE type = :type LIMIT 1")
    suspend fun findByUuid(type: String): OnboardingEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPayload(data: OnboardingEntity)

    @Query("DELETE FROM onboarding WHERE type = :type")
    suspend fun deleteByUuid(type: String): Int

    // Атомарная замена записи данного типа: удаление, затем вставка
    @Transaction
    suspend fun replace(type: String, data: OnboardingEntity) {
        // Deletes every row of the given type, even if data carries a different type.
        deleteByUuid(type)
        insertPayload(data)
    }
}
