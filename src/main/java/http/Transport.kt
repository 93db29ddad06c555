package http

/**
 * Executes one request; retries is zero when callers omit it.
 */
interface Transport {
    suspend fun execute(rawRequest: Request2, retries: Int = 0): Response2
}
