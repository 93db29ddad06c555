/*
 * Gson type token capturing MessageResponse as the single deserialized object type.
 */
package app.api2

import com.priravik.priravik.struct.MessageResponse

class TripReceiptTypeToken : com.google.gson.reflect.TypeToken<MessageResponse>()
