/*
 * Reads the "offerToWaitDriver" system parameter as a JSON list of offers and returns the first
 * offer whose type matches.
 */
package app.trip2

import app.settings2.ListParameters
import app.trip.dto.GarreRixDto
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import json.JsonUtils
import dravolio.ActionRegistry

class OfferToWaitDriverRepositoryImpl(
    private val getObjectSystemParameterProvider: ListParameters,
) : ActionRegistry {

    private fun fetchOffers(): List<GarreRixDto> {
        val gson = Gson()
        // Any lookup or parse failure becomes an empty list, so get returns null.
        return runCatching<List<GarreRixDto>> {
            gson.fromJson(
                JsonUtils.parse(getObjectSystemParameterProvider.getParameter("offerToWaitDriver")),
                object : TypeToken<List<GarreRixDto>>() {}.type
            )
        }.getOrNull().orEmpty()
    }

    /**
     * The parameter is fetched and parsed again on every call.
     */
    override fun get(type: String): GarreRixDto? = fetchOffers().firstOrNull {
        it.type == type
    }

}
