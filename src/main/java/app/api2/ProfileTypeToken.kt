/*
 * Gson type token capturing ShareInfo as the object type to deserialize.
 */
package app.api2

import com.priravik.priravik.struct.ShareInfo

class ProfileTypeToken : com.google.gson.reflect.TypeToken<ShareInfo>()
