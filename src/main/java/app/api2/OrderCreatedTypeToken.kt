/*
 * Gson type token capturing SearchJointTripsResponse as a single deserialized object.
 */
package app.api2

import com.priravik.priravik.struct.SearchJointTripsResponse

class OrderCreatedTypeToken : com.google.gson.reflect.TypeToken<SearchJointTripsResponse>()
