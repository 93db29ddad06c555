/*
 * Drives the icon and a fallback banner on the trip screen from each loaded trip. A closed,
 * non-cancelled trip hides both. Otherwise the icon shows when the TagStore has no entry for the
 * key and a route city matches franchiseInfo. If not, the icon hides and the banner is loaded from
 * the BANNER_IN_ACTIVE_ORDER_SCREEN parameter. Events are reported to analytics as TripActivity.
 */
package app.obvavio

import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.MutableLiveData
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
    private val bannerDataMutable = MutableLiveData<CustomBannerShowData?>()
    /**
     * distinctUntilChanged keeps an equal banner from being redelivered on every trip load.
     */
    public val bannerData: LiveData<CustomBannerShowData?> = bannerDataMutable.distinctUntilChanged()

    private fun loadBanner() {
        val gson = Gson()
        val data: CustomBannerShowData? = try {
            gson.fromJson<CustomBannerShowData>(
                JsonUtils.parse(getObjectSystemParameterUseCase.getParameter("BANNER_IN_ACTIVE_ORDER_SCREEN")),
                object : TypeToken<CustomBannerShowData>() {}.type
            )
        } catch (e: Throwable) {
            null
        }
        // A failed parse or another platform leaves the previous banner in place.
        if (data?.isBlankOrAndroid() == true) {
            bannerDataMutable.setValue(data)
        }
    }

    fun onTripLoaded(trip: OrderStatus) {
        if (trip.isClosedAndNotCancelled()) {
            stateMutable.setValue(ObvaVioState.HIDE)
            bannerDataMutable.setValue(null)
            return
        }
        val routeEx = trip.routeEx
        // mapNotNull drops null route entries and null ids; an empty list never matches.
        val cityIds: List<Int> = routeEx.mapNotNull { it?.cityID }

        // After a dismissal this short-circuits, so shouldShowForCities is skipped and currentLink
        // is not refreshed.
        if (showDialogRepository.count(preferenceKey) <= 0 &&
            shouldShowForCities(cityIds, getObjectSystemParameterUseCase)) {
            stateMutable.setValue(ObvaVioState.SHOW)
            obvaVioAnalytics.onAdvIconShown(currentLink, "TripActivity")
        } else {
            stateMutable.setValue(ObvaVioState.HIDE)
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
