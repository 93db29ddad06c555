/*
 * Gson type token capturing MakeOrderResponse as the target of deserialization.
 */
package app.api2

import com.priravik.priravik.struct.MakeOrderResponse

class OrderTypeToken : com.google.gson.reflect.TypeToken<MakeOrderResponse>()
