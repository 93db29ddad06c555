package analytics.impl2

import com.priravik.analytics.data.models.DataRequest
import com.priravik.analytics.data.models.DataResponse
import com.priravik.analytics.data.models.SessionParam

/**
 * The app's own analytics client: events are stored, batched and sent to the analytics backend.
 */
interface Analytics {
    suspend fun getData(request: DataRequest): DataResponse

    fun addSessionParam(value: SessionParam)

    fun logEvent(name: String, params: Map<String, String> = emptyMap())
}
