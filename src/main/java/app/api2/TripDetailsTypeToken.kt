/*
 * Captures TrackOrder so Gson can deserialize JSON into that class.
 */
package app.api2

import com.priravik.priravik.struct.TrackOrder

class TripDetailsTypeToken : com.google.gson.reflect.TypeToken<TrackOrder>()
