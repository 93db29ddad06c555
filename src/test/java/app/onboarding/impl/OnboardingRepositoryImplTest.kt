/*
 * Checks OnboardingRepositoryImpl over an in-memory Room database. confirmAuthCode stores an
 * onboarding record, and requestAuthCode reads one back by its type, or null when no record has
 * that type.
 */
package app.onboarding.impl

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.database.datasource.OnboardingLocalDataSourceImpl
import app.di.providers.DatabaseDaos
import app.onboarding.model.OnboardingDto
import com.priravik.core.database.room.AppDatabase
import dagger.Lazy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnboardingRepositoryImplTest {
    @Test
    fun aShownOnboardingIsReadBackByItsType() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()
        val repository = OnboardingRepositoryImpl(
            Dispatchers.IO, Lazy { OnboardingLocalDataSourceImpl(DatabaseDaos.pushMessageStore(db)) },
        )

        assertTrue(repository.confirmAuthCode(OnboardingDto(type = "wallet", title = "Wallet", isShown = false)))
        // The later save for the same type is the one read back, with isShown true.
        assertTrue(repository.confirmAuthCode(OnboardingDto(type = "wallet", title = "Wallet", isShown = true)))

        assertEquals(OnboardingDto(type = "wallet", title = "Wallet", isShown = true), repository.requestAuthCode("wallet"))
        assertNull(repository.requestAuthCode("premium"))
        db.close()
    }
}
