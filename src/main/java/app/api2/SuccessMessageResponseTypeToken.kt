/*
 * Captures SuccessMessageResponse for Gson by subclassing TypeToken with that type argument.
 */
package app.api2

import com.priravik.priravik.struct.SuccessMessageResponse

class SuccessMessageResponseTypeToken : com.google.gson.reflect.TypeToken<SuccessMessageResponse>()
