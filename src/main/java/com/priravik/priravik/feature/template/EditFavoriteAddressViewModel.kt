/*
 * Backs a screen that creates or edits one saved favorite address. loadFavorite fetches the
 * favorite, or finds none, and publishes the title, form flag, name, marker colors, the user's
 * place id with the first address, and a hint through LiveData. It then stores a Template that the
 * update methods change in place. onActionClick checks and saves that Template and deleteFavorite
 * removes it. Each publish checks whether it runs on the main looper, setting value there and
 * calling postValue elsewhere; until loadFavorite's coroutine stores the Template, the edit calls
 * leave it untouched.
 */
package com.priravik.priravik.feature.template

import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.AddressTracker
import app.decoration.SingleLiveEvent
import app.location.RouteAddressDto
import app.mapping3.toDto
import app.mapping3.toModel
import app.order.util.randomElement
import app.place.RouteAddress
import app.routepoint.RoutePoint
import app.strings.StringManager
import app.trips2.FavoritesRepository
import app.user.GetUserUseCase
import com.priravik.priravik.feature.address_search.AddressSearchArgs
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.other.braritix.MeetPointsPanel
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Template
import kotlinx.coroutines.launch
import braritix.RideRef
import resources.StringRes

internal class EditFavoriteAddressViewModel(
    private val stringManager: StringManager,
    private val favoritesInteractor: FavoritesRepository,
    private val favoritesAnalytics: AddressTracker,
    private val getUserUseCase: GetUserUseCase
) : BaseViewModel() {

    /**
     * Set to true when loadFavorite starts and false once the template is stored; exposed to the
     * view as contentVisible.
     */
    private val loadingMutable = MutableLiveData<Boolean>()
    val contentVisible: LiveData<Boolean> = loadingMutable

    /**
     * Set to true before the save or delete request and back to false after it.
     */
    private val busyEvent = SingleLiveEvent<Boolean>()
    val loading: LiveData<Boolean> = busyEvent

    private val formEnabledMutable = MutableLiveData<Boolean>()
    val favoriteState: LiveData<Boolean> = formEnabledMutable

    private val titleMutable = MutableLiveData<String>()
    val toolbarTitle: LiveData<String> = titleMutable

    private val nameMutable = MutableLiveData<String>()
    val nameText: LiveData<String> = nameMutable

    /**
     * Holds all favorite names, paired with the stored marker color for an existing favorite or
     * with a name picked at random from that list for a new one.
     */
    private val servicesAndColorMutable = MutableLiveData<Pair<List<String>?, String?>>()
    val colorsPair: LiveData<Pair<List<String>?, String?>> = servicesAndColorMutable

    /**
     * Holds the user's location placeId and the first route address, re-sent after every address
     * or comment change.
     */
    private val accountAndAddressMutable = MutableLiveData<Pair<Int?, RouteAddress?>>()
    val routePointPair: LiveData<Pair<Int?, RouteAddress?>> = accountAndAddressMutable

    private val hintMutable = MutableLiveData<String>()
    val addressText: LiveData<String> = hintMutable

    private val closeEvent = SingleLiveEvent<Unit>()
    val finishRequested: LiveData<Unit> = closeEvent

    private val errorEvent = SingleLiveEvent<String>()
    val errorMessage: LiveData<String> = errorEvent

    private val successEvent = SingleLiveEvent<SuccessMessageResponse>()
    val saveResponse: LiveData<SuccessMessageResponse> = successEvent

    /**
     * Stays null until loadFavorite's coroutine finishes; after that it holds the fetched favorite
     * or a fresh Template, which the update and save methods share and change in place.
     */
    private var template: Template? = null
    /**
     * Opens the panel on route index 0 with the template's first address, or null when there is
     * none; reordering is off and input starts enabled.
     */
    suspend fun createMeetPointsPanel(defaultMeetHint: String, callbacks: MeetPointsPanel.BrariTixSelectListener): MeetPointsPanel {
        return MeetPointsPanel.newInstance(
            callbacks = callbacks,
            ref = RideRef.Favorite,
            currentAddressIndex = 0,
            currentAddress = template?.route?.firstOrNull()?.toModel(),
            hint = defaultMeetHint,
            hintDetails = null,
            allowReorganize = false,
            startWithEnabledInput = true,
            hideTitle = false,
            defaultSearchInCurrentCity = true
        )
    }

    /**
     * Search starts at position 0 with the first route entry as the current point; null entries
     * are dropped from points, and points is empty while template is null.
     */
    suspend fun createAddressSearchExtras(context: Context?): Bundle {
        return AddressSearchArgs.createArguments(
            stringManager = stringManager,
            source = AddressSearchArgs.AddressSource.TripSource(0L),
            position = 0,
            currentPoint = template?.route?.firstOrNull()?.let { RoutePoint(null, it.toModel()) },
            points = template?.route?.mapNotNull { it?.toModel() } ?: emptyList(),
            tariffs = emptyList(),
            date = null,
            title = stringManager.getString(StringRes.addressSearchHint)
        )
    }

    /**
     * Returns without any event when template or templateId is null; successEvent is always sent
     * with postValue, whatever the thread.
     */
    suspend fun deleteFavorite() {
        val id = template?.templateId?.toLong() ?: return
        if (Looper.getMainLooper().isCurrentThread) busyEvent.value = true else busyEvent.postValue(true)
        val response = favoritesInteractor.deleteFavorites(mutableListOf(id))
        successEvent.postValue(response)

        if (Looper.getMainLooper().isCurrentThread) busyEvent.value = false else busyEvent.postValue(false)
    }

    suspend fun onActionClick(context: Context) {
        // Gives buildName a chance to fill a missing name; the second check then reports the error
        // if the name is still empty or template is null.
        if (template?.name.isNullOrEmpty()) {
            template?.buildName()
        }
        if (template?.name.isNullOrEmpty()) {
            val message = stringManager.getString(StringRes.emptyNameError)
            if (Looper.getMainLooper().isCurrentThread) errorEvent.value = message else errorEvent.postValue(message)
            return
        }
        // A favorite needs at least one route entry; only the first one is checked.
        if (template?.route?.firstOrNull() == null) {
            val message = stringManager.getString(StringRes.emptyAddressError)
            if (Looper.getMainLooper().isCurrentThread) errorEvent.value = message else errorEvent.postValue(message)
            return
        }


        // If createView yields null the method returns quietly, before busy is ever set.
        val view = this.template?.createView(context) ?: return

        if (Looper.getMainLooper().isCurrentThread) busyEvent.value = true else busyEvent.postValue(true)
        val response = favoritesInteractor.saveFavorite(view)

        // A null response counts as a failure; the server's message is shown if it has one,
        // otherwise the default error text.
        if (response?.success != true) {
            if (Looper.getMainLooper().isCurrentThread) busyEvent.value = false else busyEvent.postValue(false)
            val id = response?.message ?: stringManager.getString(StringRes.defaultError)
            if (Looper.getMainLooper().isCurrentThread) errorEvent.value = id else errorEvent.postValue(id)
            return
        }

        // Analytics is recorded only after the save succeeds.
        favoritesAnalytics.onSaveTapped()

        // Refreshes the cached favorites; a failure here does not stop the screen from closing
        runCatching { favoritesInteractor.getFavorites(true) }

        if (Looper.getMainLooper().isCurrentThread) busyEvent.value = false else busyEvent.postValue(false)

        // Close is sent after busy is cleared, so the view gets the non-busy state first.
        if (Looper.getMainLooper().isCurrentThread) closeEvent.value = Unit else closeEvent.postValue(Unit)
    }

    /**
     * A null address clears the route to an empty list, and a non-null one replaces the whole
     * route with that single entry.
     */
    suspend fun onAddressSelected(address: RouteAddress?) {
        template?.let { template ->
            val newRoute = address?.let { ArrayList<RouteAddressDto?>().apply { add(address.toDto()) } }
                ?: ArrayList()
            template.route = newRoute
        }

        // The published address is read back from the route, so it is null when template is null
        // or the route was just cleared.
        val pair = getUserUseCase.getUser().location?.placeId to (template?.route?.firstOrNull()?.toModel())
        if (Looper.getMainLooper().isCurrentThread) accountAndAddressMutable.value = pair else accountAndAddressMutable.postValue(pair)
    }

    /**
     * Copies the first route entry with the new comment and puts it at index 0 of a new list; an
     * empty route or null template leaves the route as it was and publishes a null address.
     */
    suspend fun updateBrariTix(comment: String?) {
        val address = template?.route?.firstOrNull()?.copy(comment = comment)
        if (address != null) {
            template?.route?.let { route ->
                route.toMutableList().let { list ->
                    list[0] = address
                    template?.route = ArrayList(list)
                }
            }
        }

        val pair = getUserUseCase.getUser().location?.placeId to address?.toModel()
        if (Looper.getMainLooper().isCurrentThread) accountAndAddressMutable.value = pair else accountAndAddressMutable.postValue(pair)
    }

    /**
     * Only stored on the template, with nothing published; has no effect while template is null.
     */
    suspend fun updateColor(color: String?) {
        template?.markerColor = color
    }

    /**
     * Only stored on the template; onActionClick reads it later when it checks the name.
     */
    suspend fun updateName(name: String?) {
        template?.name = name
    }

    fun loadFavorite(favoriteId: Long?) {
        // Uses setValue directly, so this must be called on the main thread.
        loadingMutable.value = true

        launch {
            // A null id skips the fetch, and the screen is treated as a new favorite.
            val favorite = favoriteId?.let { favoritesInteractor.getFavorite(it) }

            // New favorite: the form flag is false, no name is published, and no address is given.
            if (favorite == null) {
                if (Looper.getMainLooper().isCurrentThread) titleMutable.value = stringManager.getString(StringRes.newFavoriteTitle) else titleMutable.postValue(stringManager.getString(StringRes.newFavoriteTitle))
                if (Looper.getMainLooper().isCurrentThread) formEnabledMutable.value = false else formEnabledMutable.postValue(false)

                val allFavoriteNames = favoritesInteractor.getFavoriteNames()?.toList() ?: emptyList()
                // With names ["Home", "Work"] the pair is (["Home", "Work"], "Home" or "Work"),
                // chosen at random.
                if (Looper.getMainLooper().isCurrentThread) servicesAndColorMutable.value = allFavoriteNames to allFavoriteNames.randomElement() else servicesAndColorMutable.postValue(allFavoriteNames to allFavoriteNames.randomElement())

                val pair = getUserUseCase.getUser().location?.placeId to null
                if (Looper.getMainLooper().isCurrentThread) accountAndAddressMutable.value = pair else accountAndAddressMutable.postValue(pair)

                if (Looper.getMainLooper().isCurrentThread) hintMutable.value = stringManager.getString(StringRes.newFavoriteHint) else hintMutable.postValue(stringManager.getString(StringRes.newFavoriteHint))
            } else {
                if (Looper.getMainLooper().isCurrentThread) titleMutable.value = stringManager.getString(StringRes.editFavoriteTitle) else titleMutable.postValue(stringManager.getString(StringRes.editFavoriteTitle))
                if (Looper.getMainLooper().isCurrentThread) formEnabledMutable.value = true else formEnabledMutable.postValue(true)

                if (Looper.getMainLooper().isCurrentThread) nameMutable.value = favorite.name else nameMutable.postValue(favorite.name)

                // An existing favorite pairs the same name list with its own saved marker color.
                val allFavoriteNames = favoritesInteractor.getFavoriteNames()?.toList() ?: emptyList()
                if (Looper.getMainLooper().isCurrentThread) servicesAndColorMutable.value = allFavoriteNames to favorite.markerColor else servicesAndColorMutable.postValue(allFavoriteNames to favorite.markerColor)

                val pair = getUserUseCase.getUser().location?.placeId to favorite.route.firstOrNull()?.toModel()
                if (Looper.getMainLooper().isCurrentThread) accountAndAddressMutable.value = pair else accountAndAddressMutable.postValue(pair)

                if (Looper.getMainLooper().isCurrentThread) hintMutable.value = stringManager.getString(StringRes.editFavoriteHint) else hintMutable.postValue(stringManager.getString(StringRes.editFavoriteHint))
            }

            // A new favorite starts from an empty template
            template = favorite ?: Template()

            // Clearing this last signals that all fields and the template are ready.
            if (Looper.getMainLooper().isCurrentThread) loadingMutable.value = false else loadingMutable.postValue(false)
        }
    }
}
