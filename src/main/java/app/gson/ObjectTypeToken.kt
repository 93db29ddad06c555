/*
 * A named Gson TypeToken subclass that captures the type Any.
 */
package app.gson

import com.google.gson.reflect.TypeToken

class ObjectTypeToken : TypeToken<Any>()
