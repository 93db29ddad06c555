/*
 * Captures a List of SharePromoResponse so Gson keeps the element type at runtime.
 */
package app.api2

import com.priravik.priravik.struct.SharePromoResponse

class TripServicesTypeToken : com.google.gson.reflect.TypeToken<List<SharePromoResponse?>>()
