/*
 * Gson type token that captures SuccessMessageResponse for generic deserialization.
 */
package app.api2

import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.SuccessMessageResponse

internal class SuccessMessageTypeToken : TypeToken<SuccessMessageResponse>()
