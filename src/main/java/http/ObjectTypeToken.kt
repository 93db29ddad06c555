/*
 * Gson type token for Any, for parsing JSON without a fixed target class.
 */
package http

import com.google.gson.reflect.TypeToken

class ObjectTypeToken : TypeToken<Any>()
