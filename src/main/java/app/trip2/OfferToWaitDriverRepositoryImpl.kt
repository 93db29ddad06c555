package app.trip2

import app.settings2.ListParameters
import app.trip.dto.GarreRix
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import json.jsonValue
import dravolio.ActionRegistry

class OfferToWaitDriverRepositoryImpl(
    private val getObjectSystemParameterProvider: ListParameters,
) : ActionRegistry {

    /**
     * The parameter is read and parsed again on every call. A missing or malformed value gives an
     * empty list.
     */
    private fun fetchOffers(): List<GarreRix> {
        val gson = Gson()
        return runCatching<List<GarreRix>> {
            gson.fromJson(
                getObjectSystemParameterProvider.getParameter("offerToWaitDriver").jsonValue(),
                object : TypeToken<List<GarreRix>>() {}.type
            )
        }.getOrNull().orEmpty()
    }

    /**
     * If several offers share a type, the first in the list wins. No match returns null.
     */
    override fun get(type: String): GarreRix? = fetchOffers().firstOrNull {
        it.type == type
    }

}
