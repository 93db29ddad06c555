/*
 * Holds the state of a meet-point screen. The constructor reads the optional Bundle arguments into
 * LiveData fields. A coroutine then fills in authorization, the info picture and, unless it is
 * switched off, the meet-point list from the address API. Observers see only the public LiveData,
 * while the private backing fields are written with postValue, so values can arrive after
 * construction. getMyContact stands apart and is called on demand.
 */
package braritix

import android.os.Bundle
import address.AddressApi
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.domain.notifications.AuthTokenProvider
import app.linkitems.Result
import app.place.RouteAddress
import app.profile4.GetCachedProfileInfoUseCase
import app.user.GetUserUseCase
import auth.login.IsAuthorizedUseCase
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.PictureUrlOrResource
import kotlinx.coroutines.launch
import androidx.core.os.BundleCompat

class MeetPointsViewModel(
    bundle: Bundle?,
    private val addressInteractor: AddressApi,
    private val getOrderMascotUseCase: AuthTokenProvider,
    private val getUserUseCase: GetUserUseCase,
    private val getCachedProfileInfoUseCase: GetCachedProfileInfoUseCase,
    isAuthorizedUseCase: IsAuthorizedUseCase
) : BaseViewModel() {

    private val _defaultMeetHints = MutableLiveData<Boolean>()
    val defaultMeetHints: LiveData<Boolean> = _defaultMeetHints

    private val _extendedPanel = MutableLiveData<Boolean>()
    val extendedPanel: LiveData<Boolean> = _extendedPanel

    private val _selectedPoint = MutableLiveData<RouteAddress?>()
    val selectedPoint: LiveData<RouteAddress?> = _selectedPoint

    private val _pointIndex = MutableLiveData<Int>()
    val pointIndex: LiveData<Int> = _pointIndex

    private val _selectedInfo = MutableLiveData<PictureUrlOrResource?>()
    val selectedInfo: LiveData<PictureUrlOrResource?> = _selectedInfo

    private val _meetPoints = MutableLiveData<List<String>>()
    val meetPoints: LiveData<List<String>> = _meetPoints

    init {
        // With no bundle, or no key in it, the default is true, so only an explicit false skips
        // the meet-point request in the coroutine.
        val requestDefaultMeetHints = bundle?.getBoolean("extraRequestDefaultMeetHints", true) ?: true
        // A missing point stays null and is still posted, so selectedPoint observers receive null
        // rather than no value.
        val passedSelectedPoint = bundle?.let { BundleCompat.getParcelable(it, "extraPoint", RouteAddress::class.java) }

        _selectedPoint.postValue(passedSelectedPoint)
        // getInt with no default returns 0 for a missing key, so both branches give 0 when no
        // index was passed.
        if (bundle != null) {
            _pointIndex.postValue(bundle.getInt("extraIndexPoint"))
        } else {
            _pointIndex.postValue(0)
        }
        _extendedPanel.postValue(bundle?.getBoolean("extraExtendedPanel", false) ?: false)

        // The steps run in sequence (authorization, then info, then the meet-point request), so
        // meetPoints is posted last.
        launch {
            _defaultMeetHints.postValue(isAuthorizedUseCase.isAuthorized())
            _selectedInfo.postValue(getOrderMascotUseCase.getAuthInfo())
            if (requestDefaultMeetHints) {
                _meetPoints.postValue(loadMeetPoints(passedSelectedPoint))
            }
        }
    }

    private suspend fun loadMeetPoints(pickup: RouteAddress?): List<String> {
        // Each argument is null when pickup is null, and a null response becomes an empty list, so
        // meetPoints is never posted as null.
        return addressInteractor.getMeetPoints(pickup?.addressID, pickup?.id, pickup?.cityID, pickup?.house) ?: emptyList()
    }

    /** Returns the profile name (or the surname when the name is blank) and the user's phone. */
    suspend fun getMyContact(): Pair<String, String> {
        val profileResult = getCachedProfileInfoUseCase(false)
        // Any non-Success result leaves profileInfo null, which makes the name empty.
        val profileInfo = (profileResult as? Result.Success)?.data
        // For example, name " " with surname "Doe" gives "Doe", and if both are blank the result
        // is "".
        val displayName = profileInfo?.name?.takeIf { it.isNotBlank() }
            ?: profileInfo?.surname?.takeIf { it.isNotBlank() }
            ?: ""
        return Pair(displayName, getUserUseCase.getUser().phone)
    }
}
