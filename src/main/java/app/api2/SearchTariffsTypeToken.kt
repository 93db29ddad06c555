/*
 * Captures a List of DeliveryTimeResult for Gson, keeping the element type at runtime.
 */
package app.api2

import com.priravik.priravik.struct.DeliveryTimeResult

class SearchTariffsTypeToken : com.google.gson.reflect.TypeToken<List<DeliveryTimeResult?>?>()
