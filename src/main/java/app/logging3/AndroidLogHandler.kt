/*
 * Sends java.util.logging records to Android's log. publish builds a tag from the logger name, a
 * priority from levelToPriority and a message, then writes them with Log.println.
 */
package app.logging3

import android.util.Log
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord

class AndroidLogHandler : Handler() {
  override fun close() {}
  override fun flush() {}
  override fun publish(record: LogRecord?) {
    val tag = record?.loggerName ?: "UNKNOWN_TAG"
    val level = levelToPriority(record?.level)
    val throwable = record?.thrown
    // A null record logs an empty message under UNKNOWN_TAG. The raw, unformatted record text is
    // used, and any thrown error's stack trace follows a colon.
    val message = when {
      record != null && throwable != null -> "${record.message}: ${Log.getStackTraceString(throwable)}"
      record != null -> record.message ?: ""
      else -> ""
    }
    try {
      Log.println(level, tag, message)
    } catch (e: RuntimeException) {
      Log.wtf("AndroidLogHandler", "Error logging message", e)
    }
  }

  override fun isLoggable(record: LogRecord?): Boolean {
    return true
  }

  private fun levelToPriority(level: Level?): Int {
    // Only exact level values match, so CONFIG or any custom level falls to DEBUG.
    return when (level?.intValue()) {
      Level.SEVERE.intValue() -> Log.ERROR
      Level.WARNING.intValue() -> Log.WARN
      Level.INFO.intValue() -> Log.INFO
      Level.FINE.intValue() -> Log.DEBUG
      Level.FINER.intValue() -> Log.VERBOSE
      Level.FINEST.intValue() -> Log.VERBOSE
      else -> Log.DEBUG
    }
  }
}
