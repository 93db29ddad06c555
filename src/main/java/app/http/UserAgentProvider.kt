/*
 * Reads the JVM http.agent property on every access and drops any non-ASCII character. A missing
 * property or any exception while reading it yields an empty string.
 */
package app.http

object UserAgentProvider {
    val userAgent: String get() =
        runCatching { System.getProperty("http.agent")?.replace(Regex("[^\\p{ASCII}]"), "").orEmpty() }
            .getOrDefault("")
}
