/*
 * Another Gson token for SuccessMessageResponse, identical in captured type to the others.
 */
package app.api2

import com.priravik.priravik.struct.SuccessMessageResponse

class SuccessMessageResponseTypeToken10 : com.google.gson.reflect.TypeToken<SuccessMessageResponse>()
