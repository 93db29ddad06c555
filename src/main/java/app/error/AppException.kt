/*
 * Wraps an optional message and an optional underlying cause into one throwable.
 */
package app.error

class AppException(
        msg: String?,
        caught: Throwable?
) : Throwable(msg, caught)
