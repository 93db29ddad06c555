/*
 * Adapts PushMessageStore to the DataDao interface for OnboardingEntity values, keying lookups and
 * replacements by the type string and converting with OnboardingMapper in both directions.
 */
package app.database.datasource

import app.dao.PushMessageStore
import app.entity.OnboardingEntity
import app.mapper.OnboardingMapper
import dao.DataDao

class OnboardingLocalDataSourceImpl(
    private val onboardingDao: PushMessageStore,
) : DataDao {

    /**
     * The type string is passed as the uuid argument of findByUuid.
     */
    override suspend fun findByType(type: String): OnboardingEntity? =
        onboardingDao.findByUuid(type)?.let { OnboardingMapper.toModel(it) }

    /**
     * Both writes return Unit and drop any result the store gives back.
     */
    override suspend fun save(data: OnboardingEntity) {
        onboardingDao.insertPayload(OnboardingMapper.toEntity(data))
    }

    override suspend fun update(type: String, data: OnboardingEntity) {
        onboardingDao.replace(type, OnboardingMapper.toEntity(data))
    }
}
