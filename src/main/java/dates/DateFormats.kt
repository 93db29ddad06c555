package dates

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The date formats of the backend's answers.
 */
object DateFormats {
    /** Dates as the backend writes them, e.g. 2024-03-01T14:30:00; a new instance each call. */
    fun dateFormat(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
}
