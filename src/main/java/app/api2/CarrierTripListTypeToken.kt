/*
 * Captures a List of Tariff for Gson; Kotlin's nullable markers vanish at runtime.
 */
package app.api2

import com.priravik.priravik.struct.Tariff

class CarrierTripListTypeToken : com.google.gson.reflect.TypeToken<List<Tariff?>?>()
