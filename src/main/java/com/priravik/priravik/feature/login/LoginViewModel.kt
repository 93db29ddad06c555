/*
 * Drives the login screen. handleIntent reads the launch extras and any pending LOGIN navigation
 * data, then publishes a ShowPhoneFragmentData through loginData, and onCountryChanged republishes
 * it with a blank phone. After login, finishNavigate checks the session's auth data and the
 * mandatory profile fields and fires at most one of the one-shot events requirement, bankCard,
 * redirect or goToMain. The redirectToActivity flag is set by handleIntent and chooses the branch
 * in finishNavigate, so handleIntent must run first. phone, promoCode and user are kept in memory
 * and reused when the screen data is rebuilt.
 */
package com.priravik.priravik.feature.login

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.mapping3.toModel
import app.profile2.Banner
import androidx.core.os.BundleCompat
import com.priravik.priravik.struct.CountryInfo as ParcelableCountryInfo
import com.priravik.priravik.feature.core.BaseViewModel
import app.country3.CountryInfo
import app.decoration.SingleLiveEvent
import identity.MiveTec
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.login.ShowPhoneFragmentData
import mapping.toSessionEntity
import app.trips2.AuthLogout
import app.trips2.NavigateData
import app.trips2.Navigator
import app.payment.suggest.SuggestAddBankCard
import app.place.RouteAddress
import app.profile4.GetMandatoryProfileFieldsUseCase
import app.linkitems.Result
import auth.login.LoginSession
import users.User
import app.identity.GetMiveTecUseCase

internal class LoginViewModel(
    private val navigateInteractor: Navigator,
    private val legacyLoginDataHolder: LoginSession,
    private val logoutInteractor: AuthLogout,
    private val getMiveTecUseCase: GetMiveTecUseCase,
    private val getMandatoryProfileFieldsUseCase: GetMandatoryProfileFieldsUseCase,
    private val suggestAddBankCard: SuggestAddBankCard
) : BaseViewModel() {

    private val _loginData = MutableLiveData<ShowPhoneFragmentData?>()
    val loginData: LiveData<ShowPhoneFragmentData?> = _loginData
    private val _goToMain = SingleLiveEvent<Unit>()
    val goToMain: LiveData<Unit> = _goToMain
    private val _requirement = SingleLiveEvent<Banner?>()
    val requirement: LiveData<Banner?> = _requirement
    private val _bankCard = SingleLiveEvent<RouteAddress?>()
    val bankCard: LiveData<RouteAddress?> = _bankCard
    private val _redirect = SingleLiveEvent<Unit>()
    val redirect: LiveData<Unit> = _redirect
    /**
     * Starts false and is overwritten only when handleIntent finds pending Login navigation data,
     * which supplies disableBackButton.
     */
    private val _backButtonDisabled = MutableStateFlow(false)
    val backButtonDisabled: StateFlow<Boolean> = _backButtonDisabled.asStateFlow()

    private var promoCode: String? = null
    private var phone: String? = null

    /**
     * Written only by handleIntent from the extraRedirectToActivity extra. When no profile banner
     * blocks, true leads to the bankCard or redirect event and false leads to goToMain.
     */
    private var redirectToActivity = false

    /**
     * Kept across handleIntent calls. A later intent without a pending user keeps the earlier one,
     * so rebuilt screen data still carries it.
     */
    private var user: User? = null

    val isRedirectToActivity: Boolean
        get() = redirectToActivity

    val isLegacyFlagSet: Boolean
        get() = legacyLoginDataHolder.userInfo?.identityRequired ?: false

    val isLegacyVerified: Boolean
        get() = legacyLoginDataHolder.userInfo?.showCPFScreen ?: false

    fun startBankCardSuggestion() {
        suggestAddBankCard.start()
    }

    fun finishNavigate() {
        // Without auth data nothing is emitted, so the screen receives no navigation event from
        // this call.
        val info = legacyLoginDataHolder.authData ?: return
        launch {
            // first() takes only the current emission of the mandatory-fields flow rather than
            // waiting for later updates.
            val mandatoryErrors = getMandatoryProfileFieldsUseCase.observeMandatoryFields().first()
            // A banner blocks login only if its placeOfCheck equals "main" in any letter case and
            // at least one required field is unfilled. A null list counts as no block.
            val mainProfileVerification = mandatoryErrors?.firstOrNull { banner ->
                banner.placeOfCheck.value.equals("main", ignoreCase = true) &&
                    banner.fields.any { it.isRequired && !it.value.isFilled }
            }
            if (mainProfileVerification != null) {
                // LiveData.value may be set only on the main thread, so other threads use
                // postValue, which delivers later on the main thread. Each branch below repeats
                // this check.
                if (Looper.getMainLooper().isCurrentThread) {
                    _requirement.value = mainProfileVerification
                } else {
                    _requirement.postValue(mainProfileVerification)
                }
            } else if (redirectToActivity) {
                // With showCPFScreen set, the suggested location goes to bankCard even when it is
                // null. Otherwise a plain redirect event is fired.
                if (info.flags.showCPFScreen) {
                    val last = info.suggestedLocation?.toModel()
                    if (Looper.getMainLooper().isCurrentThread) {
                        _bankCard.value = last
                    } else {
                        _bankCard.postValue(last)
                    }
                } else {
                    if (Looper.getMainLooper().isCurrentThread) {
                        _redirect.value = Unit
                    } else {
                        _redirect.postValue(Unit)
                    }
                }
            } else {
                if (Looper.getMainLooper().isCurrentThread) {
                    _goToMain.value = Unit
                } else {
                    _goToMain.postValue(Unit)
                }
            }
        }
    }

    /**
     * Asks for the Register flow step. Any result other than Success, such as an error, becomes
     * null.
     */
    suspend fun getMiveTec(): MiveTec? =
        when (val result = getMiveTecUseCase(MiveTec.FlowStep.Register)) {
            is Result.Success -> result.data
            else -> null
        }

    fun handleIntent(intent: Intent?) {
        val args = intent?.extras
            ?: Bundle()

        redirectToActivity = args.getBoolean("extraRedirectToActivity", false)

        // Read before navigateBack("LOGIN") is called. A missing entry, or one of another type,
        // leaves the back button state unchanged.
        val data = navigateInteractor.getPendingData("LOGIN") as? NavigateData.Login
        if (data != null) {
            _backButtonDisabled.update { data.disableBackButton }
        }

        navigateInteractor.navigateBack("LOGIN")

        phone = args.getString("extraPhone")
        // A "code" query parameter on the intent's data URI takes precedence over the
        // extraPromoCode extra. A thrown exception or a missing parameter falls back to the extra.
        promoCode = runCatching { intent?.data?.getQueryParameter("code") }.getOrNull()
            ?: args.getString("extraPromoCode")
        user = data?.user ?: user

        // countryInit true marks the first load. The country comes from the parcelable
        // extraCountry extra, converted to the domain type, and is null when that extra is absent.
        _loginData.value = ShowPhoneFragmentData(
            user = user?.toSessionEntity(),
            countryInfo = BundleCompat.getParcelable(args, "extraCountry", ParcelableCountryInfo::class.java)?.toCountryInfo(),
            countryInit = true,
            phone = phone,
            promoCode = promoCode,
            animate = false,
        )
    }

    suspend fun logout() {
        logoutInteractor.logout()
    }

    fun onCountryChanged(countryInfo: CountryInfo?) {
        // A null selection is ignored, so the current screen data stays as it is.
        if (countryInfo == null) {
            return
        }
        // Changing the country clears the phone to "" and animates. The promo code and user are
        // kept.
        _loginData.value = ShowPhoneFragmentData(
            user = user?.toSessionEntity(),
            countryInfo = countryInfo,
            countryInit = false,
            phone = "",
            promoCode = promoCode,
            animate = true
        )
    }

    /**
     * Only stores the value. loginData is not republished here.
     */
    fun setPhone(phone: String?) {
        this.phone = phone
    }

    fun setPromoCode(promoCode: String?) {
        this.promoCode = promoCode
    }

    /**
     * Reads the same suggested location that finishNavigate sends to bankCard, on demand, and
     * returns null when there is no auth data.
     */
    fun getCurrentBankCard(): RouteAddress? = legacyLoginDataHolder.authData?.suggestedLocation?.toModel()
}
