/*
 * Captures the same List of String type as StringListTypeToken, as a separate class.
 */
package app.api2

class StringListTypeToken2 : com.google.gson.reflect.TypeToken<List<String?>?>()
