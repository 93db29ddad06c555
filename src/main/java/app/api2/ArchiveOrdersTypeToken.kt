/*
 * Gson type token whose captured runtime type is a single TripsResponse object.
 */
package app.api2

import com.priravik.priravik.struct.TripsResponse

class ArchiveOrdersTypeToken : com.google.gson.reflect.TypeToken<TripsResponse>()
