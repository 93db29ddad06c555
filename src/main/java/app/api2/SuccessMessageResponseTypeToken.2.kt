package app.api2

import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.SuccessMessageResponse

/**
 * Captures the same SuccessMessageResponse type as SuccessMessageTypeToken, for Gson
 * deserialization.
 */
internal class SuccessMessageResponseTypeToken : TypeToken<SuccessMessageResponse>()
