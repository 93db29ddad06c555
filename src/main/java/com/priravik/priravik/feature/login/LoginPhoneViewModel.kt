/*
 * Runs the phone-entry step of login and publishes its state through LiveData. init loads the
 * country list, picks a starting country, puts its prefix in front of the phone and may signal the
 * view to ask for a phone hint. onPhoneChanged then re-detects the country and whether the phone
 * can be submitted as the user types. requestCode either reuses an auth key already known for the
 * phone or loads the auth code types and hands the chosen one to sendAuthCode, which emits
 * codeResult or an error. countries, phone, authCodeTypes and firstCountry are shared by these
 * methods, and countries is filled only by init, so country detection finds nothing from the list
 * before init has run.
 */
package com.priravik.priravik.feature.login

import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import app.analytics.LoginEventLogger
import app.auth.usecase.GetAuthCodeTypesUseCase
import app.auth.usecase.SendAuthCodeUseCase
import app.countries.CountryLookup
import app.countries.FetchCountriesInfoUseCase
import app.countries.GetCountriesInfoUseCase
import app.country3.CountryInfo
import app.decoration.SingleLiveEvent
import app.linkitems.Result
import app.login.LoginToCodeDataset
import app.login4.successData
import app.logging3.logFineTagged
import app.strings.StringManager
import app.user.RequestCodeUseCase
import app.user2.AuthCodeError
import app.user2.AuthCodeType
import app.user2.UserUi
import auth.PhoneVerifier
import auth.login.GetLoginUseCase
import auth.login.LoginSession
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.CountryInfo as ParcelableCountryInfo
import com.priravik.priravik.utils.RideTextHelper
import com.priravik.tools.MobileCellHelper
import debugconfig.DebugOption
import debugconfig.EventLogger
import language.LanguageHandler
import cache.MemoryCache
import connectivity.ConnectivityObserver
import buildconfig.BuildConfiguration
import buildconfig.isOrderingEnabled
import mapping.toDataChannel
import mapping.toDataModel
import mapping.toDataProfile
import mapping.toDomainModel
import mapping.toEntityModel
import mapping.toSessionModel
import resources.StringRes
import phoneformatter.FormatResult
import phoneformatter.PhoneFormatter
import phoneformatter.PhoneParser
import settings.GetSettingsUseCase
import device.DeviceManager
import java.util.Vector
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Every starting value comes from args under keys such as extraUser, extraPhone, extraCountry and
 * extraSendCodeTypes. Most LiveData writes use setValue on the main thread and postValue on any
 * other thread.
 */
class LoginPhoneViewModel(private val context: Context,
                          private val buildConfiguration: BuildConfiguration,
                          private val memoryCache: MemoryCache,
                          private val priravikAccountManager: PhoneVerifier,
                          private val connectivityObserver: ConnectivityObserver,
                          private val legacyLoginDataHolder: LoginSession,
                          private val loginPhoneAnalytics: LoginEventLogger,
                          private val stringManager: StringManager,
                          private val deviceManager: DeviceManager,
                          private val languageHandler: LanguageHandler,
                          private val debugManager: EventLogger,
                          private val mobileCellHelper: MobileCellHelper,
                          private val getLoginUseCase: GetLoginUseCase,
                          private val getSettingsUseCase: GetSettingsUseCase,
                          private val getAuthCodeTypesUseCase: GetAuthCodeTypesUseCase,
                          private val sendAuthCodeUseCase: SendAuthCodeUseCase,
                          private val fetchCountriesInfoUseCase: FetchCountriesInfoUseCase,
                          private val phoneFormatter: PhoneFormatter,
                          private val getLongTermAuthKeyUseCase: RequestCodeUseCase,
                          private val getCountriesInfoUseCase: GetCountriesInfoUseCase,
                          private val args: Bundle,
) : BaseViewModel() {

    companion object {
    }

    // Filled once by init and read by onPhoneChanged. A Vector synchronizes each single add and
    // read.
    private val countries: MutableList<CountryInfo> = Vector()
    // Null when args has no user; then both use cases get a null session model.
    private val user = BundleCompat.getParcelable(args, "extraUser", UserUi::class.java)
    // Written by onPhoneChanged and init and read inside coroutines; it is empty when args has no
    // phone.
    @Volatile private var phone = args.getString("extraPhone", "")
    // Replaced by each successful fetchAuthCodeTypes. After a failed fetch it keeps its earlier
    // contents, and requestCode may still pick a type from them.
    private val authCodeTypes = arrayListOf<AuthCodeType>()
    private val lastFirebaseError = (BundleCompat.getParcelable(args, "extraLastFirebaseError", AuthCodeError::class.java) as? AuthCodeError)?.toDomainModel()
    // When true, onPhoneChanged detects the country from the phone on every change, and init
    // prefers a "local" phone format over an "international" one. A blank phone sets it back to
    // true.
    private var firstCountry = args.getBoolean("extraFirstCountry", false)

    // Recomputed on each login emission, reading the current language at the moment of mapping.
    val termsText = getLoginUseCase.observeLogin().map {
        RideTextHelper.getTermsText(
            context,
            it.successData,
            buildConfiguration.isOrderingEnabled(), languageHandler.currentLanguage.code
        )
    }.asLiveData()

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _selectedCountry = MutableLiveData<CountryInfo?>()
    val selectedCountry: LiveData<CountryInfo?> = _selectedCountry

    private val _phoneText = MutableLiveData<String>()
    val phoneText: LiveData<String> = _phoneText

    // Pairs the promo code from args with whether the promo view should show; it is emitted only
    // by init.
    private val _phoneValidity = MutableLiveData<Pair<String, Boolean>>()
    val phoneValidity: LiveData<Pair<String, Boolean>> = _phoneValidity

    // Fired only at the end of init, when no phone was passed in and the hint may be shown, as the
    // signal to ask for the phone hint.
    private val _codeSent = SingleLiveEvent<Unit>()
    val codeSent: LiveData<Unit> = _codeSent

    private val _phoneValid = MutableLiveData<Boolean>()
    val phoneValid: LiveData<Boolean> = _phoneValid

    private val _sendingCode = MutableLiveData<Boolean>()
    val sendingCode: LiveData<Boolean> = _sendingCode

    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = _errorMessage

    private val _phoneError = MutableLiveData<String>()
    val phoneError: LiveData<String> = _phoneError

    // One-shot data for the code step. requestCode emits it when a key is already known, and
    // sendAuthCode emits it after a successful send.
    private val _codeResult = SingleLiveEvent<LoginToCodeDataset>()
    val codeResult: LiveData<LoginToCodeDataset> = _codeResult

    // Sends the cell parameter map, the Play Services flag and the session to the use case. An
    // empty success or a failure posts authCodeTypesError. Analytics is logged on every path with
    // the current field list.
    private suspend fun fetchAuthCodeTypes(isGooglePlayServiceAvailable: Boolean, promocode : String?) {
        val hmm = mobileCellHelper.mobileCellsParamMap()
        val sessionModel = when {
            user != null -> user.toSessionModel()
            else -> null
        }
        val result =
            getAuthCodeTypesUseCase.getAuthCodeTypes(hmm, isGooglePlayServiceAvailable, sessionModel)
        when (result) {
            is Result.Success -> {
                val authCodeTypes = result.data.map {
                    it.toEntityModel()
                }
                // The list is cleared and refilled, so after a success it mirrors only the latest
                // response, including when that response is empty.
                this@LoginPhoneViewModel.authCodeTypes.clear()
                this@LoginPhoneViewModel.authCodeTypes.addAll(authCodeTypes)
                if (authCodeTypes.isEmpty()) {
                    _errorMessage.postValue(stringManager.getString(StringRes.authCodeTypesError))
                    loginPhoneAnalytics.logUnableLogNo(phone)
                }
            }
            is Result.Failure -> {
                _errorMessage.postValue(stringManager.getString(StringRes.authCodeTypesError))
            }
            else -> {}
        }
        // Logs the phone field, which holds the typed text, not the formatted number that
        // requestCode sends.
        loginPhoneAnalytics.logRequestAgainWithTypes(selectedCountry.value?.code.toString(), phone, promocode?:"", authCodeTypes)

    }

    // Reports each outcome through sendingCode, phoneError, errorMessage or codeResult. On the
    // success path sendingCode is not reset and stays true while codeResult moves the flow on.
    private suspend fun sendAuthCode(phone: String, authCodeType: AuthCodeType, promoCode: String?, smsToken: String?) {
        // A type without a channel returns without sending and resets sendingCode.
        val type = authCodeType.getType() ?: run {
            if (Looper.getMainLooper().isCurrentThread) _sendingCode.value = false
            else _sendingCode.postValue(false)
            return
        }

        val sessionModel = when {
            user != null -> user.toSessionModel()
            else -> null
        }
        val currentLanguageTag = languageHandler.currentLanguage.code
        val authType = type.toDataChannel()
        // For example, two stored types give true and a single type gives false.
        val hasSeveralTypes = authCodeTypes.size > 1
        val deviceId = deviceManager.getMcc()
        val result = sendAuthCodeUseCase.sendAuthCode(
            phone,
            authType,
            sessionModel,
            currentLanguageTag,
            smsToken,
            hasSeveralTypes,
            deviceId,
            lastFirebaseError,
        )

        when (result) {
            is Result.Success -> {
                val profile = result.data
                val resultCode = profile.resultCode
                // "-1" shows the server message under the phone field and "-3" shows it as a
                // general error; any other result code counts as success.
                when {
                    resultCode == "-1" -> {
                        loginPhoneAnalytics.logLoginResult(
                            selectedCountry.value?.code.toString(),
                            phone,
                            promoCode ?: "",
                            type.name.lowercase(),
                            profile.resultCode,
                            profile.message,
                            profile.httpCode,
                        )
                        // A null or empty message shows nothing, but sendingCode is still reset
                        // below.
                        profile.message?.takeIf { it.isNotEmpty() }?.let {
                            if (Looper.getMainLooper().isCurrentThread) _phoneError.value = it
                            else _phoneError.postValue(it)
                        }
                        if (Looper.getMainLooper().isCurrentThread) _sendingCode.value = false
                        else _sendingCode.postValue(false)
                    }
                    resultCode == "-3" -> {
                        loginPhoneAnalytics.logLoginResult(
                            selectedCountry.value?.code.toString(),
                            phone,
                            promoCode ?: "",
                            type.name.lowercase(),
                            profile.resultCode,
                            profile.message,
                            profile.httpCode,
                        )
                        profile.message?.takeIf { it.isNotEmpty() }?.let {
                            if (Looper.getMainLooper().isCurrentThread) _errorMessage.value = it
                            else _errorMessage.postValue(it)
                        }
                        if (Looper.getMainLooper().isCurrentThread) _sendingCode.value = false
                        else _sendingCode.postValue(false)
                    }
                    else -> {
                        loginPhoneAnalytics.logLoginReady(
                            selectedCountry.value?.code.toString(),
                            phone,
                            promoCode ?: "",
                            type.name.lowercase(),
                        )
                        // The key slot, which requestCode fills with a known key, stays empty
                        // here. The dataset carries both the chosen type and the full type list.
                        val loginToCodeDataset = LoginToCodeDataset(
                            "",
                            user,
                            selectedCountry.value,
                            phone,
                            promoCode,
                            authCodeType,
                            authCodeTypes,
                            profile.toDataProfile(),
                            lastFirebaseError?.toDataModel(),
                        )
                        if (Looper.getMainLooper().isCurrentThread) _codeResult.value = loginToCodeDataset
                        else _codeResult.postValue(loginToCodeDataset)
                    }
                }
            }
            is Result.Failure -> {
                loginPhoneAnalytics.logLoginResult(
                    selectedCountry.value?.code.toString(),
                    phone,
                    promoCode ?: "",
                    type.name.lowercase(),
                    null,
                    null,
                    null,
                )
                // The error text is posted only while a connection is reported, so an offline
                // failure just clears the sending state.
                if (connectivityObserver.getConnectionState()) {
                    stringManager.getString(StringRes.requestError).let {
                        if (Looper.getMainLooper().isCurrentThread) _errorMessage.value = it
                        else _errorMessage.postValue(it)
                    }
                }
                if (Looper.getMainLooper().isCurrentThread) _sendingCode.value = false
                else _sendingCode.postValue(false)
            }
            else -> {}
        }
    }

    /* Stores the typed phone, picks the country it belongs to and updates whether the phone can be submitted.
    * A blank phone resets the selected country.
    * */
    fun onPhoneChanged(phone : String) {
        this.phone = phone

        if (this.phone.isBlank()) {
            // Makes the next non-blank input detect its country again instead of keeping the old
            // one.
            firstCountry = true
            _selectedCountry.value = null
            _phoneValid.value = false
            phoneFormatter.setSelectedCountry(null)
            loginPhoneAnalytics.logCountry(null)
            return
        }

        var country: CountryInfo?

        val deviceId = deviceManager.getMcc()
        val defCountry = getSettingsUseCase.getSettings()?.defaultLocale?.countryCode

        // When a country is needed, PhoneParser is tried first, then the first list entry whose
        // format prefix begins the phone. For example, a phone "4412" matches a format with prefix
        // "44". Otherwise the current selection is kept.
        if (firstCountry || selectedCountry.value == null) {
            country = PhoneParser.findCountry(this.phone, countries, deviceId, defCountry, null)
            if (country == null) {
                country = countries.firstOrNull {
                    it.phoneFormats.any { it.prefix?.let { this.phone.startsWith(it) } == true }
                }
            }
        } else {
            country = selectedCountry.value
        }

        val formatPhone =
            country?.phoneFormats?.firstOrNull { it.prefix != null && this.phone.startsWith(it.prefix!!) }
        val selectedCountryPhone =
            selectedCountry.value?.phoneFormats?.firstOrNull { it.prefix != null && this.phone.startsWith(it.prefix!!) }
        // The selection is replaced only when the prefix matched in the new country differs from
        // the one matched in the current country. When both are null, nothing is posted.
        if (selectedCountryPhone?.prefix != formatPhone?.prefix) {
            _selectedCountry.value = country
        }
        // A known country needs any formatter result except a partial match. Without a country,
        // length alone decides: "12345678901" (11 characters) passes and 10 characters fail.
        val newValid =
            (country != null && isPhoneAcceptable(this.phone)) || (country == null && this.phone.length >= 11)

        if (Looper.getMainLooper().isCurrentThread) _phoneValid.value = newValid
        else _phoneValid.postValue(newValid)
    }

    /* Uses a stored or long-term auth key when one exists for the phone.
    * Otherwise loads the auth code types and sends the code with the chosen type.
    * */
    fun requestCode(interPhone: FormatResult, promoCode: String?, smsToken: String?, isGooglePlayServiceAvailable : Boolean) {
        // Any uncaught exception in the launch clears sendingCode and shows requestError, but only
        // while a connection is reported.
        val coroutineExceptionHandler = CoroutineExceptionHandler { coroutineContext, throwable ->
            if (Looper.getMainLooper().isCurrentThread) _sendingCode.value = false
            else _sendingCode.postValue(false)
            if (connectivityObserver.getConnectionState()) {
                stringManager.getString(StringRes.requestError).let {
                    if (Looper.getMainLooper().isCurrentThread) _errorMessage.value = it
                    else _errorMessage.postValue(it)
                }
            }
        }

        launch(coroutineExceptionHandler) {
            // Shadows the parameter, so every step below uses only the formatted phone string.
            val interPhone = interPhone.formattedPhone
            if (Looper.getMainLooper().isCurrentThread) _sendingCode.value = true
            else _sendingCode.postValue(true)

            // Keeps sendingCode true for at least 500 ms before any lookup or request starts.
            delay(500L)

            loginPhoneAnalytics.logCodeRequested(selectedCountry.value?.code.toString(), interPhone, promoCode ?: "")

            val loginData = legacyLoginDataHolder.authData
            val dataCenterCode = loginData?.datacenterCode ?: ""

            // A blank key from the account manager falls through to the long-term key request.
            // Only when both are blank are auth code types fetched.
            val firebaseLogin = priravikAccountManager.requestAuthKey(interPhone).takeUnless { it.isBlank() }
                ?: getLongTermAuthKeyUseCase.requestCode(interPhone, dataCenterCode)

            if (firebaseLogin.isNotBlank()) { // A key is known: go on to the code screen without sending a code
                // There is no chosen type and the type list is empty because no code was sent on
                // this path.
                val loginToCodeDataset = LoginToCodeDataset(
                    firebaseLogin,
                    user,
                    selectedCountry.value,
                    interPhone,
                    promoCode,
                    null,
                    arrayListOf(),
                    null,
                    lastFirebaseError?.toDataModel(),
                )
                if (Looper.getMainLooper().isCurrentThread) _codeResult.value = loginToCodeDataset
                else _codeResult.postValue(loginToCodeDataset)
                return@launch
            }

            // It may post an error itself. When it leaves the list empty, selectedType below
            // becomes null.
            fetchAuthCodeTypes(isGooglePlayServiceAvailable, promoCode) // Fills authCodeTypes


            /* Pick the only type, else the default one, else the first.*/
            var selectedType = when {
                authCodeTypes.size == 1 -> authCodeTypes[0]
                // For example, [A, B(default)] picks B, and [A, B] with no default picks A.
                // Comparing to true also passes over a null isDefault().
                authCodeTypes.size > 1 -> authCodeTypes.firstOrNull { it.isDefault() == true } ?: authCodeTypes[0]
                else -> null
            }

            /* No type to send the code with: stop loading.
            * */
            if (selectedType == null) {
                if (Looper.getMainLooper().isCurrentThread) _sendingCode.value = false
                else _sendingCode.postValue(false)
                return@launch
            }

            sendAuthCode(interPhone, selectedType, promoCode, smsToken)

        }
    }

    /* Loads the countries, selects the initial country and puts its prefix in front of the phone.
    * When no phone was passed, asks for the phone hint.
    * */
    suspend fun init(isGooglePlayServiceAvailable: Boolean) {
        // loading covers only the country loading below.
        if (Looper.getMainLooper().isCurrentThread) _loading.value = true
        else _loading.postValue(true)
        val types = BundleCompat.getParcelableArrayList(args, "extraSendCodeTypes", AuthCodeType::class.java)
        val combined = types?.plus(authCodeTypes)
        val promoCode = args.getString("extraPromoCode", "")
        // Captured before the phone is rewritten with a prefix, so it still reflects what args
        // passed in.
        var initialNull = phone.isEmpty()

        val deviceId = deviceManager.getMcc()
        val defCountry = getSettingsUseCase.getSettings()?.defaultLocale?.countryCode

        // first() takes the current cached value. An empty cache falls back to fetching the
        // countries.
        val loaded = getCountriesInfoUseCase().first()
        // moveMatchingToFront orders the list using the device value and the default locale
        // country. A null result adds nothing to countries.
        if (loaded.isNotEmpty()) {
            val total = CountryLookup.moveMatchingToFront(deviceManager.getMcc(), getSettingsUseCase.getSettings()?.defaultLocale?.countryCode, loaded)
            countries.addAll(total ?: ArrayList())
        } else {
            val total = CountryLookup.moveMatchingToFront(deviceManager.getMcc(), getSettingsUseCase.getSettings()?.defaultLocale?.countryCode, fetchCountriesInfoUseCase())
            total?.let { countries.addAll(it) }
        }
        if (Looper.getMainLooper().isCurrentThread) _loading.value = false
        else _loading.postValue(false)

        // A country passed in args wins. Otherwise findCountry gets an empty phone and relies on
        // the device value and the default country.
        val priorityCountry = (BundleCompat.getParcelable(args, "extraCountry", ParcelableCountryInfo::class.java) as? ParcelableCountryInfo)?.toCountryInfo()
        val selectedCountry =
            priorityCountry ?: PhoneParser.findCountry("", countries, deviceId, defCountry, null)


        logFineTagged("PhoneFormatter", "updatePriorityCountry: $selectedCountry")
        phoneFormatter.setSelectedCountry(selectedCountry)
        // Logs only the country passed in args, which is null when the country was detected.
        loginPhoneAnalytics.logCountry(priorityCountry)

        if (Looper.getMainLooper().isCurrentThread) _selectedCountry.value = selectedCountry
        else _selectedCountry.postValue(selectedCountry)
        // Pick a phone format for the selected country
        val priorityPhoneFormat = selectedCountry?.phoneFormats?.firstOrNull {
            // Falls back to the country's first format when none has the wanted type.
            if (firstCountry) it.type == "local" else it.type == "international"
            } ?: selectedCountry?.phoneFormats?.firstOrNull()
        // Example: phone "441234" and a list prefix "44" give "1234", and the selected format
        // prefix "44" then gives "+441234". A phone "0555" that matched prefix "0" only loses its
        // leading "0". With no matching prefix, the whole phone keeps its digits behind the new
        // prefix.
        priorityPhoneFormat?.let {
            if (phone.isNotEmpty()) {
                var countryPrefix =
                    countries.firstOrNull { it.phoneFormats.any { it.prefix.orEmpty().isNotEmpty() && phone.startsWith(it.prefix.orEmpty()) } }
                        ?.phoneFormats
                        ?.mapNotNull { it.prefix }
                        ?.firstOrNull { it.isNotEmpty() && phone.startsWith(it) }
                if (countryPrefix != null) {
                    phone = when {
                        phone.startsWith("0", true) -> phone.substring(1)
                        phone.length > countryPrefix.length -> phone.substring(countryPrefix.length)
                        else -> ""
                    }
                }
                phone = "+" + (it.prefix ?: "") + phone
            } else {
                // An empty phone becomes just "+" plus the format prefix, or "+" alone when that
                // prefix is null.
                phone = "+" + (it.prefix ?: "")
            }
        }
        if (Looper.getMainLooper().isCurrentThread) _phoneText.value = phone
        else _phoneText.postValue(phone)

        // The promo flag is false when there is no user info.
        val pair = promoCode to (legacyLoginDataHolder.userInfo?.needShowPromoViewInAuth ?: false)
        if (Looper.getMainLooper().isCurrentThread) _phoneValidity.value = pair
        else _phoneValidity.postValue(pair)

        val isE2EDisabledPhoneHint = debugManager.readOption(DebugOption.E2EDisablePhoneHintOption) ?: false
        // The hint signal needs a phone missing from args, Play Services and the debug option off.
        // A null option counts as off.
        if (initialNull && isGooglePlayServiceAvailable && !isE2EDisabledPhoneHint) {
            if (Looper.getMainLooper().isCurrentThread) _codeSent.value = Unit
            else _codeSent.postValue(Unit)
        }
    }



    // A full match or no match both pass; only a partial match is rejected.
    private fun isPhoneAcceptable(phone: String) =
        phoneFormatter.validatePhone(phone) !=  PhoneFormatter.PhoneMatch.MatchesPartially
}
