/*
 * Response interceptor that logs each response with its status code. It pairs the originating
 * request's method, URL and query parameters with the response's own body and headers.
 */
package logging

import http.Request2
import http.Response2
import interceptor.ResponseInterceptor
import writer.WriterHolder

class ResponseLogger(
	private val logger: WriterHolder,
) : BaseLogger(), ResponseInterceptor {

	override val priority = -1

	override suspend fun intercept(
		response: Response2,
		doRequest: suspend (Request2) -> Response2,
	): Response2 {
		return response.also {
			val writer = logger.writer ?: return response
			writeEntry(
				writer,
				"Response",
				response.request.method,
				response.request.url,
				response.request.queryParams,
				response.body,
				response.headers,
				response.code
			)
		}
	}
}
