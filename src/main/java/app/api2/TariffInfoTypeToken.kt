/*
 * Gson type token capturing DeliveryTimeResponse as the object type to read.
 */
package app.api2

import com.priravik.priravik.struct.DeliveryTimeResponse

class TariffInfoTypeToken : com.google.gson.reflect.TypeToken<DeliveryTimeResponse>()
