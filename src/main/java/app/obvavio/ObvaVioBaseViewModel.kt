/*
 * Base for view models that decide whether to show a city-targeted icon and expose its state and
 * click link as LiveData. Subclasses supply preferenceKey and call shouldShowForCities, which
 * reads the franchiseInfo parameter and caches its link in currentLink; publishLink later emits
 * that link and dismiss records the dismissal. A per-key counter in PreferenceStorage blocks
 * showing after three dismissals.
 */
package app.obvavio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.AdvIconEvents
import app.preferences.PreferenceStorage
import app.settings2.ListParameters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.feature.core.BaseViewModel
import json.JsonUtils
import tags.TagStore

abstract class ObvaVioBaseViewModel(
    protected val showDialogRepository: TagStore,
    protected val preferencesStore: PreferenceStorage,
    protected val obvaVioAnalytics: AdvIconEvents
) : BaseViewModel() {

    protected abstract val preferenceKey: String

    protected val stateMutable = MutableLiveData(ObvaVioState.HIDE)
    public val state: LiveData<ObvaVioState> = stateMutable

    private val linkMutable = MutableLiveData<String>()
    public val linkData: LiveData<String> = linkMutable

    protected var currentLink = ""
        private set

    protected fun shouldShowForCities(cityIds: List<Int>, getObjectSystemParameterUseCase: ListParameters): Boolean {
        // Check count limit
        val currentCount = preferencesStore.getInt(preferenceKey, 0)
        // Returning here skips the parse, so currentLink keeps its earlier value.
        if (currentCount >= 3) return false

        val gson = Gson()
        val data = try {
            gson.fromJson<ObvaVioShowData>(
                JsonUtils.parse(getObjectSystemParameterUseCase.getParameter("franchiseInfo")),
                object : TypeToken<ObvaVioShowData>() {}.type
            )
        } catch (e: Throwable) {
            // Any parse failure yields null, which clears currentLink and makes the method return
            // false.
            null
        }
        // Example: cityIds [5, 9] against cities [9, 12] matches 9.
        val city = data?.cities?.firstOrNull { cityIds.contains(it) }
        currentLink = data?.link ?: ""
        return city != null
    }

    open fun publishLink() {
        val link = currentLink
        // linkData therefore only ever carries non-blank links.
        if (link.isNotBlank()) {
            linkMutable.setValue(link)
        }
    }

    open fun dismiss() {
        // Subclasses test this TagStore entry with count; the counter below stops at 3.
        showDialogRepository.add(preferenceKey)
        val count = preferencesStore.getInt(preferenceKey, 0)
        if (count < 3) {
            preferencesStore.putInt(preferenceKey, count + 1)
        }
        stateMutable.setValue(ObvaVioState.DISMISS)
    }
}
