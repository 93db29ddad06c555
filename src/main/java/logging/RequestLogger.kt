/*
 * Request interceptor that logs each outgoing request through the shared writer and passes it on
 * unchanged.
 */
package logging

import http.Request2
import interceptor.RequestInterceptor
import writer.WriterHolder

class RequestLogger(
	private val logger: WriterHolder,
) : BaseLogger(), RequestInterceptor {

	override val priority = -1

	override suspend fun intercept(
		request: Request2,
	): Request2 {
		return request.also {
			// When no writer is open, logging is skipped.
			val writer = logger.writer ?: return request
			writeEntry(
				writer,
				"Request",
				request.method,
				request.url,
				request.queryParams,
				request.body,
				request.headers
			)
		}
	}
}
