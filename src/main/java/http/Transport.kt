/*
 * Sends a Request2 and suspends until a Response2 returns; retries defaults to zero.
 */
package http

interface Transport {
    suspend fun execute(request: Request2, retries: Int = 0): Response2
}
