package app.domain.notifications

import account.StorageFactory
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.account.AuthSession
import app.auth3.AuthPreferences
import app.login4.LoginData
import app.settings2.ObjectParameters
import app.source.SettingSource
import app.source.SourceKey
import app.source.SourceValue
import app.user.GetUserUseCase
import cache.MemoryCache
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Whether the biometric (PIN) login is asked for after the splash: the server's USE_BIOMETRICS parameter. */
@RunWith(RobolectricTestRunner::class)
class BiometricRequirementUseCaseTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Map-backed cache; get casts without checking, so a value of the wrong type would fail only
     * where the caller uses it.
     */
    private val memory = object : MemoryCache {
        val values = mutableMapOf<String, Any?>()
        @Suppress("UNCHECKED_CAST")
        override fun <T> get(tag: String): T? = values[tag] as T?
        override fun put(tag: String, data: Any?) { values[tag] = data }
        override fun remove(tag: String) { values.remove(tag) }
    }
    private val storage = AuthPreferences({ StorageFactory.accountStorage(context) },
        { StorageFactory.longTermAccountStorage(context) })
    /**
     * Null means the source has no USE_BIOMETRICS entry at all, so get returns SourceValue.Empty.
     */
    private var parameter: String? = null
    private val source = object : SettingSource {
        override val name = "priravik"
        // Recomputed on every read, so a new parameter value takes effect without any load call.
        override val all get() = parameter?.let { mapOf(SourceKey("USE_BIOMETRICS") to SourceValue.Value(it)) }.orEmpty()
        override suspend fun load() = Unit
        override suspend fun save() = Unit
        override fun size() = all.size
        override fun get(key: SourceKey) = all[key] ?: SourceValue.Empty
    }
    private val users = GetUserUseCase { storage }
    private val useCase = BiometricRequirementUseCase(
        LoginCompletenessChecker(users, memory), users, ObjectParameters { setOf(source) })

    private fun required(value: String?, ignoreSkip: Boolean = false): Boolean {
        parameter = value
        return useCase.isBiometricRequired(ignoreSkip)
    }

    @Test
    fun onlyALoggedInUserIsAskedAndTheParameterDecides() {
        // No user is stored yet, so even REQUIRED gives false.
        assertEquals(false, required("REQUIRED"))

        storage.setUser(AuthSession("79990001122", 5L, "key", null, null, null, null, null))
        // The user skipped the PIN set-up.
        storage.setVerified(true)
        // A successful LoginData under the LOGIN tag, together with the stored user, is what the
        // checker needs to treat the login as complete.
        memory.put("LOGIN", Gson().fromJson("""{"success":true}""", LoginData::class.java))

        // A quoted lower-case value still counts as required.
        assertEquals(true, required("\"required\""))
        assertEquals(false, required("DISABLED"))
        assertEquals(false, required(null))
        // A value the use case does not know counts as not required.
        assertEquals(false, required("sometimes"))
        // Optional: the user's skip is respected unless the caller ignores it.
        assertEquals(false, required("OPTIONAL"))
        assertEquals(true, required("OPTIONAL", ignoreSkip = true))
    }
}
