/*
 * Writes one HTTP exchange as a text block for the request and response loggers: a summary line,
 * the body, the headers indented one per line, then a blank line.
 */
package logging

import http.Request2
import java.io.BufferedWriter

open class BaseLogger {
	protected fun writeEntry(
		writer: BufferedWriter,
		direction: String,
		method: Request2.Method,
		url: String,
		params: Map<String, String>,
		body: Any?,
		headers: Map<String, String>,
		responseCode: Int? = null,
	): Result<Unit> {
		// Any write failure is caught into the Result, so a logging error does not propagate to
		// the caller.
		return runCatching {
			writer.write(
				"$direction:\u00A0" +
					"${responseCode?.toString().orEmpty()}\u00A0" +
					"${method.toString().uppercase()}\u00A0" +
					"${url}?${params.entries.joinToString("&")}"
			)
			writer.newLine()
			writer.write("- Body: $body")
			writer.newLine()
			writer.write("- Headers:")
			writer.newLine()
			headers.entries.forEach { header ->
				writer.write("\t-${header.key}: ${header.value}")
				writer.newLine()
			}
			writer.newLine()
			writer.newLine()
		}
	}
}
