package app.trips2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.auth3.AuthPreferences
import app.countries.FetchCountriesUseCase
import app.countries.GetCountriesUseCase
import app.countries.ResetCountries
import app.countries.SyncCountriesFromCache
import app.user.GetUserUseCase
import app.user.SaveUserAuthUseCase
import app.user.SetUserUseCase
import auth.login.ClearLoginUseCase
import auth.login.GetLoginUseCase
import auth.login.IsAuthorizedUseCase
import auth.login.UpdateLoginUseCase
import auth3.LoginRepositoryImpl
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import buildconfig.BuildConfiguration
import cache.ObjectCache
import coil.ImageLoader
import com.priravik.priravik.exceptions.AuthException
import dagger.Lazy
import device.DeviceManager
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sharedpreferences.PreferenceStorage
import users.User

/**
 * Logging in through the auth interactor against the stand-in backend: the session (Hello) is
 * opened with the rider's key, the rider is placed in the city the server suggests and the
 * observers hear the result.
 */
@RunWith(RobolectricTestRunner::class)
class AuthInteractorLoginTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val backend = StandInBackend().start()
    private val hosts = backend.hosts()
    private val transport = appTransport()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    private val keys = AuthPreferences(
        Lazy { PreferenceStorage(context, "auth_interactor_account") },
        Lazy { PreferenceStorage(context, "auth_interactor_account_long") },
    )
    private val loginRepository = LoginRepositoryImpl(context, Lazy { BuildConfiguration() }, Lazy { DeviceManager(context) },
        Lazy { transport }, Lazy { hosts })
    private val memory = ObjectCache()
    private val getLogin = GetLoginUseCase { loginRepository }
    private val getUser = GetUserUseCase { keys }

    /** What the collaborators the login does not exercise answer, by type and member. */
    private val answers: Map<String, Map<String, Any?>> = mapOf(
        "WearTripGateway" to mapOf("hasPairedDevice" to false, "isWearConnected" to false),
        "FavoritesRepository" to mapOf("getFavorites" to emptyList<Any>()),
        "ActionQueue" to mapOf("get" to emptyList<Any>()),
        "TripRepository" to mapOf("get" to MutableStateFlow(emptyList<Any>())),
    )

    private val interactor: AuthInteractorImpl = build(AuthInteractorImpl::class.java)

    private val heard = mutableListOf<String>()
    private val observer = object : OrderUiCallbacks {
        override fun onDismiss() { heard += "dismiss" }
        override fun onError(ex: Exception) { heard += "error:" + ex.javaClass.simpleName + ":" + (ex as? AuthException)?.loginResponse?.message }
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aConfirmedKeyLogsInAndPlacesTheRiderInTheSuggestedCity() = runBlocking {
        val phone = "99990007788"
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        SetUserUseCase { keys }.setUser(User(phone, 0, pending.authKey, "", null, "", false, false))
        interactor.subscribe(observer, false)

        withTimeout(20_000) { interactor.auth()!!.join() }

        assertEquals(listOf("dismiss"), heard)
        assertEquals("Northport", interactor.getCity()?.name)
        assertEquals("Northport", getUser.getUser().location?.name)
        assertEquals(pending.authKey, getUser.getUser().authKey)
        assertTrue(IsAuthorizedUseCase(Lazy { getLogin }, Lazy { getUser }).isAuthorized())
    }

    @Test
    fun aKeyTheServerRefusesIsReportedAndDropped() = runBlocking {
        SetUserUseCase { keys }.setUser(User("99990008899", 0, "not-issued", "", null, "", false, false))
        interactor.subscribe(observer, false)

        withTimeout(20_000) { interactor.auth()!!.join() }

        assertEquals(listOf("error:AuthException:Not authorized"), heard)
        assertEquals("", getUser.getUser().authKey)
    }

    /**
     * Builds a class from its constructor: the login's own chain is real (stores, login and user
     * use cases against the backend); other interfaces answer from [answers] or with empty values.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> build(type: Class<T>): T = when {
        type == Context::class.java -> context as T
        type == CoroutineScope::class.java -> scope as T
        type == ImageLoader::class.java -> ImageLoader(context) as T
        type == GetLoginUseCase::class.java -> getLogin as T
        type == GetUserUseCase::class.java -> getUser as T
        type == SetUserUseCase::class.java -> SetUserUseCase { keys } as T
        type == IsAuthorizedUseCase::class.java -> IsAuthorizedUseCase(Lazy { getLogin }, Lazy { getUser }) as T
        type == UpdateLoginUseCase::class.java -> UpdateLoginUseCase(Lazy { loginRepository }, Lazy { memory }, Lazy { SaveUserAuthUseCase { keys } }) as T
        type == ClearLoginUseCase::class.java -> ClearLoginUseCase(Lazy { loginRepository }, Lazy { memory }) as T
        type == cache.MemoryCache::class.java -> memory as T
        type == app.hostmanager.HostsManager::class.java -> hosts as T
        type == java.util.Set::class.java -> emptySet<Any>() as T
        type.isInterface -> fake(type)
        Modifier.isAbstract(type.modifiers) -> null as T
        else -> {
            val constructor = type.declaredConstructors.filter { !it.isSynthetic }.maxBy { it.parameterCount }
            constructor.isAccessible = true
            constructor.newInstance(*constructor.genericParameterTypes.map { argument(it) }.toTypedArray()) as T
        }
    }

    private fun argument(type: Type): Any? {
        if (type is ParameterizedType) {
            val raw = type.rawType as Class<*>
            if (raw == Lazy::class.java || raw == javax.inject.Provider::class.java) {
                val target = type.actualTypeArguments[0].let { (it as? ParameterizedType)?.rawType ?: it } as Class<*>
                val value by lazy { build(target) }
                return if (raw == Lazy::class.java) Lazy { value } else javax.inject.Provider { value }
            }
            return build(raw)
        }
        val raw = type as Class<*>
        return when {
            raw == java.lang.Boolean.TYPE -> false
            raw.isPrimitive -> 0
            raw == String::class.java -> ""
            else -> build(raw)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> fake(type: Class<T>): T {
        val own = answers[type.simpleName].orEmpty()
        return Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
            when {
                method.name in own -> own[method.name]
                method.name == "equals" -> proxy === args?.get(0)
                method.name == "hashCode" -> System.identityHashCode(proxy)
                method.name == "toString" -> type.simpleName
                method.returnType == java.lang.Boolean.TYPE -> false
                method.returnType == java.lang.Long.TYPE -> 0L
                method.returnType.isPrimitive && method.returnType != Void.TYPE -> 0
                else -> null
            }
        } as T
    }
}
