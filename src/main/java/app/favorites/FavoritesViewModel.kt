/*
 * Holds the favourites screen state: it loads the user's favourite templates from the repository,
 * publishes them with the company id they were loaded for, and exposes loading, empty,
 * authorization, message, selection and scroll streams as LiveData. On creation, init either shows
 * cached favourites at once or starts a delayed fetch; later reloads go through updateFavorites,
 * which clearHistory and setFavoriteOrder call after a successful repository change.
 * selectFavorite either asks the view to pick a route or builds an order from the template.
 * initJob and updateJob are shared so that only one load runs at a time.
 */
package app.favorites

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import app.data.local.OrderDraft
import app.domain.notifications.LoginCompletenessChecker
import app.decoration.SingleLiveEvent
import cache.MemoryCache
import app.login4.isActiveSession
import app.login4.successData
import app.order.util.buildOrderItems
import app.resources.StringRes
import app.routepoint.RoutePoint
import app.strings.StringManager
import session.TrackingSession
import app.trips2.FavoritesRepository
import app.trips2.OrderInteractor
import app.user.GetUserUseCase
import auth.login.GetLoginUseCase
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.Template
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class FavoritesViewModel(
    private val memoryCache: MemoryCache,
    private val favoritesInteractor: FavoritesRepository,
    private val orderRepository: OrderDraft,
    private val orderInteractor: OrderInteractor,
    private val belroMexManager: TrackingSession,
    private val getUserUseCase: GetUserUseCase,
    private val stringManager: StringManager,
    private val isUserAuthorizedUseCase: LoginCompletenessChecker,
    private val getLoginUseCase: GetLoginUseCase,
    ) : BaseViewModel() {

    private val isAuthorizedMutableLiveData = MutableLiveData<Boolean>()
    private val isAuthorizedLiveData: LiveData<Boolean> = isAuthorizedMutableLiveData

    /**
     * Observes the login stream for the lifetime of the ViewModel and is exposed through
     * observeTitle.
     */
    private val currencyTitle: LiveData<String> = getLoginUseCase.observeLogin().map {
        // Empty when the login has no success data or no favourites picture.
        it.successData?.imageResources?.favoritesEmptyUrl ?: ""
    }.asLiveData()

    private val isUpdatingMutableLiveData = MutableLiveData<Boolean>()
    private val isUpdating: LiveData<Boolean> = isUpdatingMutableLiveData

    private val isEmptyMutableLiveData = MutableLiveData<Boolean>()
    private val isEmpty: LiveData<Boolean> = isEmptyMutableLiveData

    private val clearHistoryLiveData = SingleLiveEvent<Unit>()
    private val clearHistory: LiveData<Unit> = clearHistoryLiveData

    private val favoritesMutableLiveData = MutableLiveData<Pair<List<Template>, Int?>>()
    private val favorites: LiveData<Pair<List<Template>, Int?>> = favoritesMutableLiveData

    private val emptyStateMutableLiveData = MutableLiveData<Boolean>()
    private val emptyState: LiveData<Boolean> = emptyStateMutableLiveData

    private val scrollToIdLiveData = SingleLiveEvent<Long>()
    private val scrollToId: LiveData<Long> = scrollToIdLiveData

    private val selectionLiveData = SingleLiveEvent<Pair<Long, List<RoutePoint>>>()
    private val selection: LiveData<Pair<Long, List<RoutePoint>>> = selectionLiveData

    private val messageLiveData = SingleLiveEvent<String>()
    private val message: LiveData<String> = messageLiveData

    private var initJob: Job? = null
    private var updateJob: Job? = null

    /**
     * Read from the memory cache on every access and passed to buildOrderItems when a favourite is
     * selected.
     */
    private val currencyCode get() = memoryCache.get<String>("CURRENCY")

    /**
     * A getter, so each read asks for the current user again, and two reads in one load can
     * differ.
     */
    private val selectedCompanyId get() = getUserUseCase.getUser().location?.placeId

    /**
     * Publishes the login-complete result to both the authorized stream and the isEmpty stream,
     * which observeAuthorized exposes, then returns it so callers can stop early.
     */
    private fun refreshAuthorization(): Boolean = isUserAuthorizedUseCase.isLoginComplete().also {
        isAuthorizedMutableLiveData.postValue(it)
        isEmptyMutableLiveData.postValue(it)
    }

    fun clearHistory() {
        launch {
            val response = favoritesInteractor.clearFavorites()
            // A null response counts as failure and shows the localized error instead of the
            // server message.
            if (response?.success == true) {
                updateFavorites()
                messageLiveData.postValue(response?.message ?: "")
            } else {
                messageLiveData.postValue(stringManager.getString(StringRes.clearHistoryError))
            }
        }
    }

    fun setFavoriteOrder(id: Long, previousId: Long) {
        // The updating stream is false while the reorder request runs and becomes true when it
        // ends, whether or not it succeeded.
        isUpdatingMutableLiveData.postValue(false)
        launch {
            val success = favoritesInteractor.replaceFavorite(id, previousId)
            if (!success) {
                // On a failed reorder, a one-shot event is sent through observeClearHistory, and
                // no reload follows.
                clearHistoryLiveData.postValue(Unit)
            }
            isUpdatingMutableLiveData.postValue(true)
            if (success) {
                updateFavorites()
            }
        }
    }

    fun observeClearHistory(): LiveData<Unit> = clearHistory

    fun observeTitle(): LiveData<String> = currencyTitle

    fun observeScrollToId(): LiveData<Long> = scrollToId

    fun observeSelection(): LiveData<Pair<Long, List<RoutePoint>>> = selection

    fun observeFavorites(): LiveData<Pair<List<Template>, Int?>> = favorites

    fun observeEmpty(): LiveData<Boolean> = emptyState

    fun observeMessage(): LiveData<String> = message

    fun observeAuthorized(): LiveData<Boolean> = isEmpty

    fun observeUpdating(): LiveData<Boolean> = isUpdating

    fun observeAuthorizedState(): LiveData<Boolean> = isAuthorizedLiveData

    fun selectFavorite(id: Long, companyId: Int? = null) {
        launch {
            val addresses = orderRepository.observeState().value.buildOrderItems(currencyCode)
            // Counts items with no meta or with meta type "point" as stops.
            val stopsCount = addresses.count { addr -> addr.meta == null || addr.meta?.type == "point" }
            // True only when a favourite with this template id exists and has type 0. A missing
            // favourite or a null list gives false.
            val hasRequirements = favoritesInteractor.getAllFavorites()?.firstOrNull { it.templateId == id }?.let { it.type == 0 } ?: false

            // Example: two stops, a matching template of type 1, and no companyId. The view gets
            // the id and addresses to choose from. Any requirement, one stop, or a given company
            // skips this and creates the order directly.
            if (!hasRequirements && stopsCount > 1 && companyId == null) {
                selectionLiveData.postValue(id to addresses)
            } else {
                // The tracking session is cancelled before the order is built from the favourite.
                belroMexManager.cancel()
                // Only the first login value is taken. A missing login or success data without an
                // active session counts as a guest.
                val isGuest = !getLoginUseCase.observeLogin().firstOrNull()?.successData.isActiveSession
                orderInteractor.createOrderFromFavorite(id, companyId, isGuest)
                scrollToIdLiveData.postValue(id)
            }
        }
    }

    fun updateFavorites() {
        // A load already running from init or an earlier update makes this call a no-op, so at
        // most one fetch is in flight.
        if (initJob?.isActive == true || updateJob?.isActive == true) return
        if (!refreshAuthorization()) return
        updateJob = launch {
            val current = favoritesMutableLiveData.value
            // Show the loading state only when the company changed since the last load
            if (current?.second != selectedCompanyId) {
                emptyStateMutableLiveData.postValue(true)
                isEmptyMutableLiveData.postValue(false)
                delay(500)
            }
            val favorites = favoritesInteractor.getFavorites(true)
            emptyStateMutableLiveData.postValue(false)
            isEmptyMutableLiveData.postValue(true)
            // The company id is read again here, so the stored pair reflects the company at the
            // end of the fetch.
            favoritesMutableLiveData.postValue(favorites to selectedCompanyId)
        }
    }

    init {
        val authorized = refreshAuthorization()
        if (authorized) {
            // postOrSetValue is used so that, on the main thread, the cached list and states are
            // set at once, before any observer attaches.
            @Suppress("UNCHECKED_CAST")
            val cache = memoryCache.get<List<Template>>("Favorites")
            if (!cache.isNullOrEmpty()) {
                emptyStateMutableLiveData.postOrSetValue(false)
                isEmptyMutableLiveData.postValue(true)
                favoritesMutableLiveData.postOrSetValue(cache to selectedCompanyId)
            } else {
                emptyStateMutableLiveData.postOrSetValue(true)
                isEmptyMutableLiveData.postOrSetValue(false)
                // Stored so that an updateFavorites call during this first fetch returns early
                // instead of starting a second load.
                initJob = launch {
                    delay(500)
                    val items = favoritesInteractor.getFavorites(true)
                    emptyStateMutableLiveData.postValue(false)
                    isEmptyMutableLiveData.postValue(true)
                    favoritesMutableLiveData.postValue(items to selectedCompanyId)
                }
            }
        } else {
            emptyStateMutableLiveData.postOrSetValue(false)
            // An unauthorized user gets an empty list, and no fetch is started.
            favoritesMutableLiveData.postOrSetValue(listOf<Template>() to selectedCompanyId)
        }
    }
}

// Sets the value directly on the main thread, posts it otherwise
private fun <T> MutableLiveData<T>.postOrSetValue(value: T) {
    // setValue is allowed only on the main thread, while postValue delivers later, so values set
    // here are readable immediately through the LiveData's value.
    if (Looper.getMainLooper().isCurrentThread) {
        this.value = value
    } else {
        postValue(value)
    }
}
