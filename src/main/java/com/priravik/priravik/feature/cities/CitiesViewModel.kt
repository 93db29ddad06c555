/*
 * Backs a city and country picker. On creation it reads its options from the arguments bundle,
 * picks the first screen and wires two MediatorLiveData objects, so that a new list or a new query
 * each yield a fresh (items, query) pair. It then starts one of two loaders. Each loader first
 * reads the first value of a get use case, falls back to a fetch use case on IO, moves the
 * matching country to the front and publishes the result. Once that job ends without error, it
 * tries to find the city at the last known location. Picks made in the UI go out through cityId,
 * countryInfoSelected and selectedCountryLd, and each one also raises an analytics event.
 */
package com.priravik.priravik.feature.cities

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import app.user.GetUserUseCase

import location.LocationCenter

import com.priravik.priravik.feature.core.BaseViewModel

import usecase.city.GetCityUseCase

import app.linkitems.Result

import app.picker.CitiesAdapter
import app.picker.CountryAdapter

import app.countries.CountryLookup
import app.countries.FetchCountriesInfoUseCase
import app.countries.FetchCountriesUseCase
import app.countries.GetCountriesInfoUseCase
import app.countries.GetCountriesUseCase

import app.country3.Country
import app.country3.CountryInfo

import app.city.model.City

import kotlin.Pair

import app.trips2.AuthInteractor

import cache.MemoryCache

import app.analytics.CitySelectionEvents

import settings.GetSettingsUseCase

import app.settings2.BooleanParameters

import util.DigitConverter
import util.FeatureFlags

import app.applinks.Transliterator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull

class CitiesViewModel(
    private val authInteractor: AuthInteractor,
    private val memoryCache: MemoryCache,
    private val locationCenter: LocationCenter,
    private val citiesAnalytics: CitySelectionEvents,
    private val getBooleanSystemParameterUseCase: BooleanParameters,
    private val getUserUseCase: GetUserUseCase,
    private val getCityUseCase: GetCityUseCase,
    private val getSettingsUseCase: GetSettingsUseCase,
    private val fetchCountriesUseCase: FetchCountriesUseCase,
    private val fetchCountriesInfoUseCase: FetchCountriesInfoUseCase,
    private val getCountriesUseCase: GetCountriesUseCase,
    private val getCountriesInfoUseCase: GetCountriesInfoUseCase,
    private val arguments: Bundle
) : BaseViewModel() {

    /**
     * Built on the first read of highlighter.value, so every filterCities call in this class
     * reuses one factory instance.
     */
    private val highlighter: Lazy<CityItemFactory> = lazy {
        getCityItemFactory()
    }

    /**
     * In selectCountry, denyClose set and changeCity unset lets a country with exactly one city
     * emit that city's id at once.
     */
    private val denyClose: Boolean = arguments.getBoolean("DENY_CLOSE", false)
    private val changeCity: Boolean = arguments.getBoolean("CHANGE_CITY", false)
    private val onlyCountries: Boolean = arguments.getBoolean("ONLY_COUNTRIES", false)
    private val disableAnalytics: Boolean = arguments.getBoolean("DISABLE_ANALYTICS", false)
    /**
     * Blank when the key is missing, and a blank value turns off phone-code sorting in
     * setCountryInfo.
     */
    private val countryPhoneCode: String = arguments.getString("COUNTRY_PHONE_CODE") ?: ""
    private val countryMcc: String? = arguments.getString("COUNTRY_MCC")
    /**
     * Defaults to true and is read only by getCountryInfoList; false keeps the loaded order.
     */
    private val moveCountryToTop: Boolean = arguments.getBoolean("MOVE_COUNTRY_TO_TOP", true)

    private val screenData = MutableLiveData<Screen>()
    val screen: LiveData<Screen> = screenData
    private val cityIdData = MutableLiveData<Int>()
    val cityId: LiveData<Int> = cityIdData
    private val countryInfoSelectedData = MutableLiveData<CountryInfo>()
    val countryInfoSelected: LiveData<CountryInfo> = countryInfoSelectedData
    private val countryButtonVisibleData = MutableLiveData<Boolean>()
    val countryButtonVisible: LiveData<Boolean> = countryButtonVisibleData

    /**
     * First is whether the loaded list is empty, second is whether it came from the fetch use
     * case. A fetch that returns nothing posts (true, true).
     */
    private val loadingStateData = MutableLiveData<Pair<Boolean, Boolean>>()
    val loadingState: LiveData<Pair<Boolean, Boolean>> = loadingStateData
    private val errorData = MutableLiveData<Exception>()
    val error: LiveData<Exception> = errorData

    private val countriesQueryData = MutableLiveData<String>()
    private val countriesListData = MutableLiveData<List<CountryAdapter.CountryItem>>()
    private val countriesResultData = MediatorLiveData<Pair<List<CountryAdapter.CountryItem>, String>>()
    /**
     * The full loaded list, set by setCountries; findCitiesExcludingSelected searches it, and it
     * stays empty until loading succeeds.
     */
    private var countries: List<Country> = emptyList()

    private val citiesQueryData = MutableLiveData<String>()
    private val citiesListData = MutableLiveData<List<CitiesAdapter.CityItem>>()
    private val citiesResultData = MediatorLiveData<Pair<List<CitiesAdapter.CityItem>, String>>()

    private val selectedCityData = MutableLiveData<City>()
    val selectedCityLd: LiveData<City> = selectedCityData
    private val selectedCountryData = MutableLiveData<Country>()
    val selectedCountryLd: LiveData<Country> = selectedCountryData

    val isDenyClose: Boolean
        get() = denyClose

    /**
     * Steps run in order: tracking is switched before any event can fire, and the mediator sources
     * are added before the loader starts posting lists. The loader is countries with cities, or
     * country infos when onlyCountries is set.
     */
    init {
        citiesAnalytics.setTrackingEnabled(!disableAnalytics)
        screenData.value =
            if (onlyCountries)
                Screen.COUNTRY_INFO
            else
                Screen.CITIES
        countryButtonVisibleData.value =
            getBooleanSystemParameterUseCase.getBoolean("NEED_SHOW_COUNTRY_BUTTON_IN_CITY_CHOOSER", true)
        // Whichever input changes, the handler reads the other one's current value, so the result
        // always pairs the latest list with the latest query.
        countriesResultData.addSource(countriesListData) { list -> filterCountries(list = list) }
        countriesResultData.addSource(countriesQueryData) { query -> filterCountriesByQuery(query = query) }
        citiesResultData.addSource(citiesListData) { list -> postCities(list = list) }
        citiesResultData.addSource(citiesQueryData) { query -> searchCities(query = query) }
        (if (onlyCountries)
            getCountryInfoList()
        else
            getCountryList())
            .invokeOnCompletion {
                // The completion handler gets null only when the job ends normally, so location
                // lookup is skipped if loading failed or was cancelled.
                onCountryInfoLoaded(it)
            }
    }

    /**
     * A null or empty first value counts as no data and triggers a fetch on IO. The countries are
     * then reordered by MCC and locale, and either published or reported as an error.
     */
    private fun getCountryList(): Job = launch {
        var list: List<Country>? = getCountriesUseCase().firstOrNull()

        if (list.isNullOrEmpty()) {
            list = withContext(Dispatchers.IO) {
                fetchCountriesUseCase().also {
                    loadingStateData.postValue(it.isEmpty() to true)
                }
            }
        } else {
            loadingStateData.postValue(false to false)
        }
        // The list is reordered by MCC and the default locale's country code. A null result
        // becomes an empty list, which leads to the error branch below.
        val sortedList = CountryLookup.moveMatchingToFront(
            countryMcc,
            getSettingsUseCase.getSettings()?.defaultLocale?.countryCode,
            list
        ) ?: emptyList()

        if (sortedList.isNotEmpty()) {
            setCountries(countries = sortedList)
        } else {
            // A bare Exception with no message is the only failure signal the UI receives for an
            // empty load.
            errorData.postValue(Exception())
        }
    }

    /**
     * Filters a new country list with the current query, where a missing query counts as "". The
     * query is posted along with the items so the observer knows what they match.
     */
    private fun filterCountries(list: List<CountryAdapter.CountryItem>?) {
        val query = countriesQueryData.value ?: ""
        countriesResultData.postValue(CountryAdapter.filter(list!!, query, countryMcc) to query)
    }

    private fun filterCountriesByQuery(query: String?) {
        val list = countriesListData.value ?: emptyList()
        countriesResultData.postValue(CountryAdapter.filter(list, query!!, countryMcc) to query)
    }

    /**
     * The city list is passed on unfiltered: lists come from setCountries and selectCountry
     * already built with an empty query.
     */
    private fun postCities(list: List<CitiesAdapter.CityItem>) {
        val query = citiesQueryData.value
        citiesResultData.postValue(list to (query ?: ""))
    }

    /**
     * Searches the selected country first and only falls back to the other countries when that
     * finds nothing. For example, a query with no match in the selected country is then run
     * against every other loaded country.
     */
    private fun searchCities(query: String?) {
        val newList = findCitiesForQuery(query!!)
        if (newList.isEmpty()) {
            newList.addAll(findCitiesExcludingSelected(query))
        }
        citiesResultData.postValue(newList.toList() to query)
    }

    /**
     * Runs on IO. With no last location it does nothing, and only a Result.Success replaces the
     * selected city; any other result is ignored.
     */
    private fun onCountryInfoLoaded(throwable: Throwable?) {
        if (throwable == null) {
            // Detects the city by the last known location
            launch(Dispatchers.IO) {
                val location = locationCenter.lastLocation ?: return@launch
                val result = getCityUseCase(null, location.latitude, location.longitude)
                if (result is Result.Success) {
                    selectedCityData.postValue(result.data)
                }
            }
        }
    }

    /**
     * Picks the starting country in this order: the country of the user's city, then the MCC
     * match, then the only country. With several countries the system parameter decides: if true,
     * the COUNTRIES screen opens with no selection; if false, the first country is used. For
     * example, three countries with no user city and no MCC match, with the parameter true, give
     * the COUNTRIES screen.
     */
    private fun setCountries(countries: List<Country>) {
        this.countries = countries
        val user = getUserUseCase.getUser()

        var countryItems: List<Country>? =
            CountryLookup.findCountryByCityId(user.location?.id, countries)?.let {
                mutableListOf(
                    it
                )
            }
        if (countryItems == null) {
            val country = CountryLookup.findCountryByMcc(countryMcc, countries)
            if (country != null) {
                countryItems = mutableListOf(country)
            }
        }
        if (countryItems == null) {
            if (countries.size == 1) {
                countryItems = mutableListOf(countries.first())
            } else {
                // The system parameter is read again here rather than taken from
                // countryButtonVisibleData.
                if (getBooleanSystemParameterUseCase.getBoolean("NEED_SHOW_COUNTRY_BUTTON_IN_CITY_CHOOSER", true)) {
                    screenData.postValue(Screen.COUNTRIES)
                    countryItems = ArrayList()
                } else {
                    countryItems = mutableListOf(countries.first())
                }
            }
        }
        // Cities for the chosen country with an empty query; when the COUNTRIES screen was chosen
        // above, countryItems is empty.
        val list: List<CitiesAdapter.CityItem> =
            CitiesAdapter.filterCities(countryItems, "", highlighter.value)
        if (countryItems.isNotEmpty()) {
            selectedCountryData.postValue(countryItems.first())
        }
        citiesListData.postValue(list)
        countriesListData.postValue(CountryAdapter.CountryItem.mapCountries(countries))
        // The location-based guess in onCountryInfoLoaded starts only after this job finishes, so
        // its result, if any, is posted after this value.
        selectedCityData.postValue(authInteractor.getCity())
    }

    private fun setCountryInfo(countriesInfo: List<CountryInfo>) {
        if (countryPhoneCode.isNotBlank()) {
            // The country with the given phone code goes first
            val items = countriesInfo.sortedWith { o1, o2 -> comparePhoneCode(o1, o2) }
            countriesListData.postValue(
                CountryAdapter.CountryItem.mapInfos(items)
            )
        } else {
            countriesListData.postValue(
                CountryAdapter.CountryItem.mapInfos(countriesInfo)
            )
        }
    }

    /**
     * Only the entry whose code equals countryPhoneCode is ranked ahead; every other pair compares
     * equal, and since sortedWith is stable the rest keep their order. With code "7", ["1", "7",
     * "44"] becomes ["7", "1", "44"].
     */
    private fun comparePhoneCode(a: CountryInfo, b: CountryInfo): Int {
        val phoneCodeA = a.code
        val phoneCodeB = b.code
        return when {
            phoneCodeA == phoneCodeB -> 0
            phoneCodeA == countryPhoneCode -> {
                -1
            }
            phoneCodeB == countryPhoneCode -> {
                1
            }
            else -> {
                0
            }
        }
    }

    /**
     * The LinkedHashSet keeps first-found order and drops items matched by more than one variant.
     * Persian digits are always added when the flag is on. The Latin and then the Cyrillic
     * transliteration are tried only while the set is still empty, and only when they differ from
     * the query.
     */
    private fun findCitiesForQuery(originalQueryString: String): MutableSet<CitiesAdapter.CityItem> {
        val queryString = originalQueryString
        val result: MutableSet<CitiesAdapter.CityItem> = LinkedHashSet()
        val countries: List<Country> =
            selectedCountryData.value?.let { mutableListOf(it) } ?: ArrayList()
        result.addAll(
            CitiesAdapter.filterCities(
                countries,
                queryString,
                highlighter.value
            )
        )
        if (FeatureFlags.isPersianDigitsEnabled()) {
            result.addAll(
                CitiesAdapter.filterCities(
                    countries,
                    DigitConverter.toPersianDigits(queryString).toString(),
                    highlighter.value
                )
            )
        }
        if (result.isEmpty()) {
            val latin = transliterate(queryString, true)
            if (latin != queryString) {
                result.addAll(
                    CitiesAdapter.filterCities(
                        countries,
                        latin,
                        highlighter.value
                    )
                )
            }
        }
        if (result.isEmpty()) {
            val cyrillic = transliterate(queryString, false)
            if (cyrillic != queryString) {
                result.addAll(
                    CitiesAdapter.filterCities(
                        countries,
                        cyrillic,
                        highlighter.value
                    )
                )
            }
        }
        return result
    }

    /**
     * Any exception returns the query unchanged, so the caller's inequality check then skips that
     * variant.
     */
    private fun transliterate(originalQuery: String, cyrToLat: Boolean): String =
        runCatching {
            if (cyrToLat)
                Transliterator.transliterate(originalQuery)
            else
                Transliterator.fromTranslit(originalQuery)
        }.getOrDefault(originalQuery)

    /**
     * Same variant steps as findCitiesForQuery, but over every loaded country except the selected
     * one, or over all of them when none is selected.
     */
    private fun findCitiesExcludingSelected(originalQueryString: String): MutableSet<CitiesAdapter.CityItem> {
        val queryString = originalQueryString
        val result: MutableSet<CitiesAdapter.CityItem> = LinkedHashSet()
        val countries = this.countries.filterNot { country ->
            val selected = selectedCountryData.value
            selected != null && country.id == selected.id
        }.toMutableList()
        result.addAll(
            CitiesAdapter.filterCities(
                countries,
                queryString,
                highlighter.value
            )
        )
        if (FeatureFlags.isPersianDigitsEnabled()) {
            result.addAll(
                CitiesAdapter.filterCities(
                    countries,
                    DigitConverter.toPersianDigits(queryString).toString(),
                    highlighter.value
                )
            )
        }
        if (result.isEmpty()) {
            val latin = transliterate(queryString, true)
            if (latin != queryString) {
                result.addAll(
                    CitiesAdapter.filterCities(
                        countries,
                        latin,
                        highlighter.value
                    )
                )
            }
        }
        if (result.isEmpty()) {
            val cyrillic = transliterate(queryString, false)
            if (cyrillic != queryString) {
                result.addAll(
                    CitiesAdapter.filterCities(
                        countries,
                        cyrillic,
                        highlighter.value
                    )
                )
            }
        }
        return result
    }

    /**
     * Unlike getCountryList, an empty but non-null first value is accepted. It posts (true, false)
     * and ends in the error branch without a fetch; only a null first value triggers the fetch.
     */
    private fun getCountryInfoList(): Job = launch {
        var list: List<CountryInfo>? = getCountriesInfoUseCase().firstOrNull()
        if (list != null) {
            loadingStateData.postValue(list.isEmpty() to false)
        } else {
            list = withContext(Dispatchers.IO) {
                fetchCountriesInfoUseCase().also {
                    loadingStateData.postValue(it.isEmpty() to true)
                }
            }
        }
        if (moveCountryToTop) {
            list = CountryLookup.moveMatchingToFront(
                countryMcc,
                getSettingsUseCase.getSettings()?.defaultLocale?.countryCode,
                list
            ) ?: emptyList()
        }
        if (list.isNotEmpty()) {
            setCountryInfo(countriesInfo = list)
        } else {
            errorData.postValue(Exception())
        }
    }

    fun selectCity(city: City) {
        val user = getUserUseCase.getUser()
        val cityId = user.location?.id

        citiesAnalytics.onCitySelected(city, cityId)

        // Emits 0 when the picked city is the user's current city. With user city 12, picking 12
        // gives 0 and picking 15 gives 15. LiveData.setValue here requires the main thread.
        cityIdData.value = if (cityId == null || city.id != cityId) {
            city.id
        } else {
            0
        }
    }

    fun selectCountryInfo(countryInfo: CountryInfo) {
        citiesAnalytics.onCountrySelected()
        countryInfoSelectedData.value = countryInfo
    }

    fun onCitiesShown() {
        citiesAnalytics.onCitySearchOpened()
    }

    /**
     * Reports the country search as opened, not the city search.
     */
    fun trackScreenOpened() {
        citiesAnalytics.onCountrySearchOpened()
    }

    /**
     * The shortcut emits the only city's id and leaves the screen, the selection and the lists
     * unchanged.
     */
    fun selectCountry(country: Country) {
        citiesAnalytics.onCountrySelected()
        val cities = country.cities
        if (cities.size == 1 && denyClose && !changeCity) {
            cityIdData.value = cities[0].id
        } else {
            // Set synchronously before the assignments below, because the query change at 439 runs
            // searchCities, which reads this value.
            selectedCountryData.value = country
            val countries: List<Country> = selectedCountryData.value?.let { mutableListOf(it) } ?: ArrayList()
            val list = CitiesAdapter.filterCities(
                countries,
                "",
                highlighter.value
            )
            // The list and then the empty query each fire the mediator, so the result ends up as
            // the new country's full city list paired with "".
            citiesListData.value = list
            citiesQueryData.value = ""
            screenData.value = Screen.CITIES
        }
    }

    fun trackCurrentCity() {
        citiesAnalytics.onCitiesOpened(getUserUseCase.getUser().location?.id)
    }

    /**
     * Works out a country id only for analytics, with the same fallback chain setCountries uses:
     * the current selection, then the user's city, then the MCC. It reads the get use case again
     * instead of the countries field.
     */
    suspend fun onOpenCountriesScreen() {
        val countries: List<Country> = getCountriesUseCase()
            .firstOrNull() ?: emptyList()
        var selectedCountry = selectedCountryData.value
        if (selectedCountry == null) {
            selectedCountry = CountryLookup.findCountryByCityId(getUserUseCase.getUser().location?.id, countries)
            if (selectedCountry == null) {
                selectedCountry = CountryLookup.findCountryByMcc(countryMcc, countries)
            }
        }
        citiesAnalytics.onCountriesOpened(selectedCountry?.id)
    }

    fun setScreen(screen: Screen) {
        screenData.value = screen
    }

    /**
     * A null query becomes "", because searchCities does not accept null.
     */
    fun setCitiesQuery(query: CharSequence?) {
        citiesQueryData.value = query?.toString() ?: ""
    }

    fun setCountriesQuery(query: CharSequence?) {
        countriesQueryData.value = query?.toString() ?: ""
    }

    /**
     * Exposed as the mutable MediatorLiveData type, not as LiveData.
     */
    val citiesResult: MediatorLiveData<Pair<List<CitiesAdapter.CityItem>, String>>
        get() = citiesResultData

    val countriesResult: MediatorLiveData<Pair<List<CountryAdapter.CountryItem>, String>>
        get() = countriesResultData

    private fun getCityItemFactory(): CityItemFactory = CityItemFactory()

    /**
     * The country argument is ignored; each item carries the city, its name, its region and the
     * highlight text as given.
     */
    class CityItemFactory internal constructor() : CitiesAdapter.CityItemFactory {
        override fun createItem(
            country: Country,
            city: City,
            highlightedText: String
        ): CitiesAdapter.CityItem = CitiesAdapter.CityItem(
            city,
            city.name,
            city.region,
            highlightedText
        )
    }
}
