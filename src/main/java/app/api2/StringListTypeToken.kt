/*
 * Captures a List of String for Gson; nullable markers are dropped at runtime.
 */
package app.api2

class StringListTypeToken : com.google.gson.reflect.TypeToken<List<String?>?>()
