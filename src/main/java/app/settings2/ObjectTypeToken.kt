/*
 * Subclassing TypeToken with Any lets Gson read that type argument at runtime.
 */
package app.settings2

import com.google.gson.reflect.TypeToken

class ObjectTypeToken : TypeToken<Any>()
