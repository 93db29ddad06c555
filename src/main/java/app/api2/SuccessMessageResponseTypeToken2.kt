/*
 * Gson type token capturing a single SuccessMessageResponse, same as its numbered siblings.
 */
package app.api2

import com.priravik.priravik.struct.SuccessMessageResponse

class SuccessMessageResponseTypeToken2 : com.google.gson.reflect.TypeToken<SuccessMessageResponse>()
