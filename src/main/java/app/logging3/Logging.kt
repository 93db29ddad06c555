/*
 * Shorthand for java.util.logging. Each function gets a Logger named after the receiver's simple
 * class name or after a given tag, then logs at a fixed level. The two top-level functions take
 * the source object first and forward to the receiver forms. @JvmName is needed because an
 * extension compiles to a static method with the receiver as its first parameter, which would
 * clash with them.
 */
package app.logging3

import java.util.logging.Level
import java.util.logging.Logger

inline fun Any.logFine(message: String) {
  Logger.getLogger(javaClass.simpleName).log(Level.FINE, message)
}

/**
 * Tagged forms ignore the receiver apart from needing one to be called.
 */
inline fun Any.logFineTagged(tag: String, message: String) {
  Logger.getLogger(tag).log(Level.FINE, message)
}

inline fun Any.logSevere(message: String) {
  Logger.getLogger(javaClass.simpleName).log(Level.SEVERE, message)
}

inline fun Any.logSevereTagged(tag: String, message: String) {
  Logger.getLogger(tag).log(Level.SEVERE, message)
}

inline fun Any.logSevereTaggedWithError(tag: String, message: String, error: Throwable?) {
  Logger.getLogger(tag).log(Level.SEVERE, message, error)
}

inline fun Any.logSevereWithError(message: String, error: Throwable?) {
  Logger.getLogger(javaClass.simpleName).log(Level.SEVERE, message, error)
}

inline fun Any.logSevereError(error: Throwable?) {
  // With a null message, AndroidLogHandler shows "null" before the stack trace.
  Logger.getLogger(javaClass.simpleName).log(Level.SEVERE, null, error)
}

inline fun Any.logInfo(message: String) {
  Logger.getLogger(javaClass.simpleName).log(Level.INFO, message)
}

inline fun Any.logInfoTagged(tag: String, message: String) {
  Logger.getLogger(tag).log(Level.INFO, message)
}

inline fun Any.logWarning(message: String) {
  Logger.getLogger(javaClass.simpleName).log(Level.WARNING, message)
}

/**
 * The form many callers use: the source object first, then the error.
 */
@JvmName("logSevereErrorOf")
inline fun logSevereError(source: Any, error: Throwable?) = source.logSevereError(error)

/**
 * The same form for tagged info lines: the source object first.
 */
@JvmName("logInfoTaggedOf")
inline fun logInfoTagged(source: Any, tag: String, message: String) = source.logInfoTagged(tag, message)
