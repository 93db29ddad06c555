/*
 * Reads and writes onboarding items through a DataDao, running each call on the injected
 * dispatcher. The DAO is resolved only when it is first used. requestAuthCode maps the row found
 * for a key to an OnboardingDto. confirmAuthCode converts the DTO to an entity and stores it. A
 * Throwable thrown inside either body is printed and returned as null or false.
 */
package app.onboarding.impl

import auth.gateway.AuthCodeGateway
import app.onboarding.model.OnboardingDto
import com.priravik.data.repository.onboarding.impl.mappers.toEntity
import com.priravik.data.repository.onboarding.impl.mappers.toModel
import dao.DataDao
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import dagger.Lazy

internal class OnboardingRepositoryImpl(
    private val dispatcher: CoroutineDispatcher,
    onboardingLocalDataSourceLazy: Lazy<DataDao>
) : AuthCodeGateway {
    /**
     * Kotlin lazy caches the DAO, so the dagger Lazy is resolved once, on first access.
     */
    private val localDataSourceLazy = lazy { onboardingLocalDataSourceLazy.get() }
    private val localDataSource: DataDao
        get() = localDataSourceLazy.value

    override suspend fun requestAuthCode(key: String): OnboardingDto? {
        return withContext(dispatcher) {
            try {
                localDataSource.findByType(key)?.toModel()
            } catch (t: Throwable) {
                t.printStackTrace()
                null
            }
        }
    }

    override suspend fun confirmAuthCode(item: OnboardingDto): Boolean {
        return withContext(dispatcher) {
            try {
                val type = item.type
                val entity = item.toEntity()
                // Items with a type replace the stored one, others are inserted
                if (type != null) {
                    localDataSource.update(type, entity)
                } else {
                    localDataSource.save(entity)
                }
                true
            } catch (t: Throwable) {
                t.printStackTrace()
                false
            }
        }
    }
}
