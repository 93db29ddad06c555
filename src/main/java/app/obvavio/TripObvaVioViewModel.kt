package app.obvavio

import androidx.lifecycle.h0_2
import androidx.lifecycle.h1_2
import androidx.lifecycle.m0_2
import app.analytics.AdvIconEvents
import app.preferences.PreferenceStorage
import app.ride.model.OrderStatus
import app.settings2.ListParameters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import json.JsonUtils
import tags.TagStore

class TripObvaVioViewModel(
    private val getObjectSystemParameterUseCase: ListParameters,
    showDialogRepository: TagStore,
    preferencesStore: PreferenceStorage,
    obvaVioAnalytics: AdvIconEvents
) : ObvaVioBaseViewModel(showDialogRepository, preferencesStore, obvaVioAnalytics) {

    override val preferenceKey = "franchise_banner_trip"
    private val bannerDataMutable = m0_2<CustomBannerShowData?>()
    public val bannerData: h0_2<CustomBannerShowData?> = h1_2.c(bannerDataMutable)

    private fun loadBanner() {
        val gson = Gson()
        val data: CustomBannerShowData? = try {
            gson.fromJson<CustomBannerShowData>(
                JsonUtils.parse(getObjectSystemParameterUseCase.getParameter("BANNER_IN_ACTIVE_ORDER_SCREEN")),
                object : TypeToken<CustomBannerShowData>() {}.e()
            )
        } catch (e: Throwable) {
            null
        }
        // A parse failure or another platform leaves the previous banner value in place.
        if (data?.isBlankOrAndroid() == true) {
            bannerDataMutable.q(data)
        }
    }

    fun onTripLoaded(trip: OrderStatus) {
        // A finished trip clears both banners and skips the remaining checks.
        if (trip.isFinished()) {
            stateMutable.q(ObvaVioState.HIDE)
            bannerDataMutable.q(null)
            return
        }
        val routeEx = trip.routeEx
        // Null route entries and null city ids are dropped. An empty list never matches.
        val cityIds: List<Int> = routeEx.mapNotNull { it?.cityId }

        // The franchise banner takes priority. The custom banner loads only when the tag, dismiss
        // count or city check hides it. The shown event repeats on every passing call.
        if (showDialogRepository.count(preferenceKey) <= 0 &&
            shouldShowForCities(cityIds, getObjectSystemParameterUseCase)) {
            stateMutable.q(ObvaVioState.SHOW)
            obvaVioAnalytics.onAdvIconShown(currentLink, "TripActivity")
        } else {
            stateMutable.q(ObvaVioState.HIDE)
            loadBanner()
        }
    }

    override fun publishLink() {
        super.publishLink()
        obvaVioAnalytics.onAdvIconClicked(currentLink, "TripActivity")
    }

    override fun dismiss() {
        super.dismiss()
        obvaVioAnalytics.onAdvIconClosed(currentLink, "TripActivity")
    }
}
