/*
 * Makes sure each outgoing request carries at most one x-abtests-profile-id header. Any header
 * already present is removed first. The header is then set from the debug E2E mock pseudo id
 * option when it is non-blank, and otherwise from the analytics session pseudo id, which is
 * fetched once and cached.
 */
package app.analytics.priravik

import analytics.impl2.Analytics
import com.priravik.analytics.data.models.DataRequest
import com.priravik.analytics.data.models.asStringValue
import debugconfig.DebugOption
import debugconfig.EventLogger
import http.Request2
import interceptor.RequestInterceptor

class InterceptAnalytics(
    private val analytics: Analytics,
    private val debugManager: EventLogger,
) : RequestInterceptor {

    /**
     * Shared between concurrent intercept calls. An empty value means nothing usable has been
     * fetched yet, so the lookup repeats on every call until analytics returns a non-empty id.
     */
    @Volatile
    private var cachedProfileId: String = ""

    override val priority: Int
        get() = super.priority

    override suspend fun intercept(request: Request2): Request2 {
        val headers = request.headers.toMutableMap()
        // Removing the header first means a header set by the caller never survives when neither
        // source yields a non-blank id.
        headers.remove(HEADER_ABTESTS)

        if (cachedProfileId.isEmpty()) {
            cachedProfileId = analytics.getData(DataRequest.SessionPseudoUuid).asStringValue()
        }

// Подставляем анонимный ID в заголовок
        var profileId = debugManager.readOption(DebugOption.E2EMockUserPseudoIdOption)
            ?.takeIf { it.isNotBlank() } ?: cachedProfileId

        if (profileId.isNotBlank()) {
            headers[HEADER_ABTESTS] = profileId
        }

        return request.copy(headers = headers)
    }

    private companion object {
        const val HEADER_ABTESTS = "x-abtests-profile-id"
    }
}
