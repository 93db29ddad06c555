/*
 * Logs through Timber. tag returns a Tagged that sets its tag again before every call, because
 * Timber applies a tag only to the next log call. logThrowable logs at error level without a tag.
 */
package logging

import timber.log.Timber

/**
 * The app's tagged logger over Timber.
 */
object AppLogger {
    fun tag(tag: String) = Tagged(tag)

    fun logThrowable(throwable: Throwable) {
        Timber.e(throwable)
    }

    class Tagged(private val tag: String) {
        fun info(message: String) {
            Timber.tag(tag).i(message)
        }

        fun error(message: String) {
            Timber.tag(tag).e(message)
        }

        fun log(message: String) {
            Timber.tag(tag).d(message)
        }

        /**
         * Same as info: logs at info level.
         */
        fun i(message: String) = info(message)

        fun d(throwable: Throwable, message: String) {
            Timber.tag(tag).d(throwable, message)
        }

        fun error(throwable: Throwable) {
            Timber.tag(tag).e(throwable)
        }
    }
}
