/*
 * Gson type token for a List of Template, read back from a JSON array.
 */
package app.api2

import com.priravik.priravik.struct.Template

class FavoriteListTypeToken : com.google.gson.reflect.TypeToken<List<Template?>?>()
