package app.formats

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Date formats of the backend's fields.
 */
object DateFormats {
    /** A new formatter each call (SimpleDateFormat is not thread-safe) for "2024-05-31 14:05:00". */
    fun dateFormat(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
}
