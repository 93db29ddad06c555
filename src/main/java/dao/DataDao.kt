/*
 * Room DAO for OnboardingEntity rows in temporary_data, keyed by id: findByType returns null when
 * no id matches, and save replaces any row with the same key.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.entity.OnboardingEntity

@Dao
interface DataDao {
    @Query("SELECT * FROM temporary_data WHERE id = :type ")
    suspend fun findByType(type: String): OnboardingEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(entity: OnboardingEntity)

    @Query("UPDATE temporary_data SET data = :data WHERE id = :type")
    suspend fun update(type: String, data: OnboardingEntity)
}
