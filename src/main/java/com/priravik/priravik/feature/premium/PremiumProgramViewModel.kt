/*
 * Drives the premium program screen through LiveData fields and one-shot events. init shows
 * loading, records whether the user is authorized, handles any promo-code deep link, then loads
 * either the newer promo list or the older single status, depending on a flag in the login
 * session's user info, and clears loading. A deep-link code is prefilled and optionally activated
 * when the user is authorized; otherwise it may trigger a login request and a page refresh.
 * updateContent later re-checks only the authorization state.
 */
package com.priravik.priravik.feature.premium

import android.content.Context
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.api2.PriravikApi
import app.applinks.AppUtils
import app.decoration.SingleLiveEvent
import app.trips2.AuthInteractor

import auth.login.IsAuthorizedUseCase
import auth.login.LoginSession

import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.priravik.struct.ShareInfo
import com.priravik.priravik.struct.SharePromoResponse

import kotlinx.coroutines.launch

class PremiumProgramViewModel(
    private val serverApi: PriravikApi,
    private val authInteractor: AuthInteractor,
    private val legacyLoginDataHolder: LoginSession,
    private val isAuthorizedUseCase: IsAuthorizedUseCase
) : BaseViewModel() {

    private val isAuthorizedMutable = MutableLiveData<Boolean>()
    val isAuthorized: LiveData<Boolean>
        get() = isAuthorizedMutable

    private val loadingMutable = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = loadingMutable

    private val promoCodeMutable = MutableLiveData<String>()
    val promoCode: LiveData<String>
        get() = promoCodeMutable

    private val premiumStatusMutable = MutableLiveData<ShareInfo>()
    val premiumStatus: LiveData<ShareInfo>
        get() = premiumStatusMutable

    private val premiumListMutable = MutableLiveData<List<SharePromoResponse>>()
    val premiumListData: LiveData<List<SharePromoResponse>>
        get() = premiumListMutable

    private val profileMutable = MutableLiveData<ActivatePromoCodeResponse?>()
    val profile: LiveData<ActivatePromoCodeResponse?>
        get() = profileMutable

    private val loginRequiredEvent = SingleLiveEvent<Unit>()
    val loginRequiredLiveEvent: LiveData<Unit>
        get() = loginRequiredEvent

    private val refreshEvent = SingleLiveEvent<Unit>()
    val refreshPremiumProgramPageEvent: LiveData<Unit>
        get() = refreshEvent

    /**
     * For a link like ?code=ABC&autoActivate=1 the code "ABC" is published and activated at once;
     * any other autoActivate value only prefills it.
     */
    private fun handlePromoCode(promoCode: String, uri: Uri) {
        promoCodeMutable.setValue(promoCode)
        if (uri.getQueryParameter("autoActivate") == "1") {
            activatePromoCode(promoCode)
        }
    }

    /**
     * The login event is skipped when the login activity is already on top, so it is not opened
     * twice; the refresh event fires either way.
     */
    private fun handleUnauthorized(context: Context) {
        if (!AppUtils.isActivityOnTop(context, LoginActivity::class.java)) {
            loginRequiredEvent.setValue(Unit)
        }
        refreshEvent.setValue(Unit)
    }

    /**
     * A null uri, or a missing or empty code, does nothing; an unauthorized user whose user info
     * lacks the needShowPromoViewInAuth flag also has the code ignored.
     */
    private fun processDeepLink(context: Context, uri: Uri?) {
        if (uri != null) {
            uri.getQueryParameter("code")
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    // This reads the value init sets just before calling processDeepLink, so that
                    // order must be kept.
                    if (isAuthorizedMutable.value == true) {
                        handlePromoCode(it, uri)
                    } else if (legacyLoginDataHolder.userInfo?.needShowPromoViewInAuth == true) {
                        handleUnauthorized(context)
                    }
                }
        }
    }

    /**
     * The response is posted as-is to profile, whose type allows null.
     */
    fun activatePromoCode(code: String) {
        launch {
            val response = authInteractor.verifyCode(code)
            profileMutable.postValue(response)
        }
    }

    fun init(context: Context, uri: Uri?) {
        // Loading is set synchronously, before the coroutine starts, so the screen shows progress
        // at once.
        loadingMutable.setValue(true)
        launch {
            isAuthorizedMutable.setValue(isAuthorizedUseCase.isAuthorized())
            processDeepLink(context, uri)
            // Only the value 1 selects the new list; any other value, or missing user info, loads
            // the old status, so each init fills just one of the two fields.
            if (legacyLoginDataHolder.userInfo?.enableUseNewPremiumProgram == 1) {
                premiumListMutable.postValue(serverApi.getMyPromoEx())
            } else {
                premiumStatusMutable.postValue(serverApi.getMyPromoOld())
            }
            loadingMutable.postValue(false)
        }
    }

    /**
     * Refreshes only the authorization flag; promo data and deep-link handling are not re-run.
     */
    fun updateContent() {
        launch {
            isAuthorizedMutable.setValue(isAuthorizedUseCase.isAuthorized())
        }
    }
}
