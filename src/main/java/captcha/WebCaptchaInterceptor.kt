/*
 * Retries requests whose response carries X-Captcha-Required: true, adding a captcha token
 * obtained through the login state holder. Each round publishes LoginState.Request with a phone
 * taken from the request, waits for the first LoginState.Response, then resets to Idle. Rounds
 * repeat until the server stops asking or no token arrives.
 */
package captcha

import app.logging3.logSevereTagged
import app.login3.LoginState
import app.login3.LoginStateHolder
import http.Request2
import http.Response2
import interceptor.ResponseInterceptor
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class WebCaptchaInterceptor(private val webCaptchaTokenRepository: LoginStateHolder) : ResponseInterceptor {
    override val priority: Int = -1
    /**
     * Serializes captcha rounds, so concurrent responses never overwrite each other's Request
     * state in the shared holder.
     */
    private val mutex = Mutex()

    private fun isCaptchaRequired(response: Response2?) =
        response?.getHeader("X-Captcha-Required")?.equals("true", ignoreCase = true) == true

    // Phone from the query parameters, otherwise from the request body.
    private fun extractPhone(request: Request2?): String {
        // The key matches in any case, e.g. "Phone"; a missing query or key gives an empty string.
        val paramsPhone = request?.queryParams?.let { queryParams ->
            queryParams.keys.firstOrNull { it.equals("phone", ignoreCase = true) }?.let { key ->
                queryParams.getOrDefault(key, "")
            } ?: ""
        } ?: ""

        val bodyPhone = request?.body?.toString()?.let { body ->
            val lowerBody = body.lowercase()
            // The body is lowercased so the JSON key matches in any case, e.g. {"Phone":"123"}
            // yields 123.
            val regex = Regex("\"phone\":\"(\"|[^\"]*)\"")
            regex.find(lowerBody)?.groupValues?.getOrNull(1) ?: run {
                // Fallback for key=value text such as phone=123, ending at the next comma.
                val phoneEq = Regex("phone=([^,]*)")
                phoneEq.find(lowerBody)?.groupValues?.getOrNull(1)
            }
        } ?: ""

        // The query value wins unless it is blank.
        return paramsPhone.ifBlank { bodyPhone }.ifBlank { "" }
    }

    override suspend fun intercept(
        response: Response2,
        doRequest: suspend (Request2) -> Response2
    ): Response2 {
        if (!isCaptchaRequired(response)) return response
        return mutex.withLock {
            var request = response.request
            while (true) {
                val token = try {
                    val phone = extractPhone(request)
                    // Publishing Request, then suspending on the first Response state, hands token
                    // retrieval to whoever observes the holder.
                    webCaptchaTokenRepository.setState(LoginState.Request(phone))
                    webCaptchaTokenRepository.state.filterIsInstance<LoginState.Response>().first().token
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    logSevereTagged("WebCaptcha", "Exception: ${e.message}")
                    null
                } finally {
                    // Returns the holder to Idle on success, failure and cancellation alike.
                    webCaptchaTokenRepository.setState(LoginState.Idle)
                }

                // Without a token the original captcha-required response is returned unchanged.
                if (token.isNullOrBlank()) {
                    logSevereTagged("WebCaptcha", "Captcha token is empty")
                    return@withLock response
                }

                // The token goes into a copied header map; a null request also ends with the
                // original response.
                val newRequest = request?.let {
                    it.copy(
                        headers = it.headers.toMutableMap().apply {
                            put("X-Captcha-Token", token)
                        }
                    )
                } ?: return@withLock response

                val newResponse = doRequest(newRequest)
                if (!isCaptchaRequired(newResponse)) {
                    return@withLock newResponse
                }
                // The next round reuses this request, whose old token header put then overwrites.
                request = newRequest
            }
            // Gives the lambda its result type; the loop above only leaves through returns.
            @Suppress("UNREACHABLE_CODE")
            response
        }
    }
}
