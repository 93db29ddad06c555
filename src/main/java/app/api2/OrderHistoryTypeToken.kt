/*
 * Captures a List of TariffCategory so Gson can rebuild the element type from JSON.
 */
package app.api2

import com.priravik.priravik.struct.TariffCategory

class OrderHistoryTypeToken : com.google.gson.reflect.TypeToken<List<TariffCategory?>?>()
