/*
 * Gson TypeToken subclass whose captured generic type is Any.
 */
package json

import com.google.gson.reflect.TypeToken

class ObjectTypeToken: TypeToken<Any>()
