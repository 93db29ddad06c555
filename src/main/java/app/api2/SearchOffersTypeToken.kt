/*
 * Captures JointTripsCountResponse so Gson deserializes into that class by reflection.
 */
package app.api2

import com.priravik.priravik.struct.JointTripsCountResponse

class SearchOffersTypeToken : com.google.gson.reflect.TypeToken<JointTripsCountResponse>()
