package analytics

import api.PriravikAnalyticsApi
import com.priravik.analytics.data.models.InitializationState
import com.priravik.analytics.data.models.SessionParam
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * The analytics session: the pseudo ids of user and device session, the session parameters
 * attached to every event, and the server session id obtained when the session starts.
 */
internal class SessionRepository(
    private val scope: CoroutineScope,
    private val api: PriravikAnalyticsApi,
) {
    private val state = MutableStateFlow(InitializationState.Unknown)
    private val params = ConcurrentHashMap<Class<out SessionParam>, SessionParam>()
    private val pseudoUuid = UUID.randomUUID().toString()
    private val pseudoSessionId = UUID.randomUUID().toString()

    @Volatile
    private var sessionId: String = ""

    fun getInitializationState(): StateFlow<InitializationState> = state.asStateFlow()

    fun sessionPseudoUuid(): String = pseudoUuid

    /** The device session id, sent with every batch. */
    fun getAuthToken(): String = pseudoSessionId

    /** The server session id; empty until the session has started. */
    fun getSessionId(): String = sessionId

    fun addParam(value: SessionParam) {
        params[value.javaClass] = value
    }

    fun <T : SessionParam> getParam(type: Class<T>): T? = type.cast(params[type])

    /**
     * Starts the session at the analytics backend; true once it answered with a session id.
     */
    suspend fun restore(): Boolean {
        val response = api.initAnalytics(pseudoUuid, pseudoSessionId)
        val newSessionId = response?.sessionId
        if (newSessionId.isNullOrBlank()) {
            Timber.tag("PriravikAnalytics").i("No session id in the init answer")
            return false
        }
        sessionId = newSessionId
        state.value = InitializationState.Success
        return true
    }

    fun reset() {
        sessionId = ""
        state.value = InitializationState.Failed
    }
}
