/*
 * Backs the profile screen. It fetches a profile and spreads it over many LiveData streams, one
 * per screen section, and it writes each user edit back and then shows the result again. Each
 * public setter hands its value to its own change use case and then calls saveProfile. That method
 * saves for the Profile place of check. On success it fetches the profile again; on failure it
 * shows a cached copy and may send the full-name errors through profileReset. showProfile is the
 * one place that turns a ProfileInfo and the mandatory-field banner into section states. Values
 * are set directly on the main thread and posted from any other thread.
 */
package com.priravik.priravik.feature.profile

import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.domain.notifications.BiometricRequirementUseCase
import com.priravik.domain.usecase.profile.exceptions.SaveProfileException
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.InputFieldState
import app.dataset.BirthdayDataset
import app.dataset.EmailDataset
import app.dataset.FioDataset
import app.dataset.IdentityCardDataset
import app.dataset.UploadFileDataset
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.decoration.SingleLiveEvent
import auth.login.LoginSession
import phoneformatter.PhoneFormatter
import app.profile2.Banner
import app.profile2.Banner.Field.UploadFileCode
import app.profile2.ProfileInfo
import resources.StringRes
import app.linkitems.Result
import app.settings2.BooleanParameters
import app.strings.StringManager
import app.user.GetUserUseCase
import app.profile4.BirthdayUpdateUseCase
import app.profile4.ChangeFullNameUseCase
import app.profile4.ChangeIdentityCardPhotoUseCase
import app.profile4.ChangeIdentityCardUseCase
import app.profile4.ChangePortraitPhotoUseCase
import app.profile4.ChangeSexUseCase
import app.profile4.DeleteProfileUseCase
import app.profile4.EmailUpdateUseCase
import app.profile4.GetCachedProfileInfoUseCase
import app.profile4.GetMandatoryProfileFieldsUseCase
import app.profile4.GetProfileInfoUseCase
import app.profile4.ProfileCacheCleaner
import app.profile4.SaveProfileInfoUseCase
import app.profile4.SubscriptionUpdateUseCase

/**
 * Loads the user's profile, shows its fields and saves the changes made to them.
 */
internal class ProfileViewModel(
    private val stringManager: StringManager,
    private val legacyLoginDataHolder: LoginSession,
    private val phoneFormatter: PhoneFormatter,
    private val getBooleanSystemParameterUseCase: BooleanParameters,
    private val getUserUseCase: GetUserUseCase,
    private val getProfileInfoUseCase: GetProfileInfoUseCase,
    private val getCachedProfileInfoUseCase: GetCachedProfileInfoUseCase,
    private val saveProfileInfoUseCase: SaveProfileInfoUseCase,
    private val deleteProfileUseCase: DeleteProfileUseCase,
    private val clearChangeProfileActionsUseCase: ProfileCacheCleaner,
    private val changeProfileFioActionUseCase: ChangeFullNameUseCase,
    private val changeProfileSexActionUseCase: ChangeSexUseCase,
    private val changeProfileIdentityCardActionUseCase: ChangeIdentityCardUseCase,
    private val changeProfileBirthdayActionUseCase: BirthdayUpdateUseCase,
    private val changeProfileEmailActionUseCase: EmailUpdateUseCase,
    private val changeProfileEmailSubscriptionActionUseCase: SubscriptionUpdateUseCase,
    private val changeProfilePortraitPhotoIdActionUseCase: ChangePortraitPhotoUseCase,
    private val changeProfileIdentityCardPhotoIdActionUseCase: ChangeIdentityCardPhotoUseCase,
    private val getMandatoryProfileFieldsUseCase: GetMandatoryProfileFieldsUseCase,
    private val shouldUseBiometricsLoginUseCase: BiometricRequirementUseCase
) : BaseViewModel() {

    //--------------------------------------------------------------------------------------------
    //  Properties
    //--------------------------------------------------------------------------------------------

    private var initialLoadPending: Boolean = true

    //--------------------------------------------------------------------------------------------
    //  Live Data
    //--------------------------------------------------------------------------------------------

    private val _loading = MutableLiveData<Boolean>()
    /**
     * True while a load, save or delete runs. Each of those operations sets it before launching
     * its coroutine and clears it once the use-case result arrives, whether or not that result is
     * a success.
     */
    val loading get(): LiveData<Boolean> = _loading

    private val _refreshing = MutableLiveData<Boolean>()
    val refreshing get(): LiveData<Boolean> = _refreshing

    private val _countryPhone = MutableLiveData<Pair<String, PhoneFormatter>>()
    /**
     * Pairs the user's phone, read through getUserUseCase, with the formatter the screen applies
     * to it.
     */
    val countryPhone get(): LiveData<Pair<String, PhoneFormatter>> = _countryPhone

    private val _personalInfo = MutableLiveData<BirthdayDataset>()
    val personalInfo get(): LiveData<BirthdayDataset> = _personalInfo

    private val _profileFields = MutableLiveData<FioDataset>()
    val profileFields get(): LiveData<FioDataset> = _profileFields

    private val _contacts = MutableLiveData<Pair<String, String>>()
    /**
     * First is the profile's sex value, second its display name, both filled by showProfile.
     */
    val contacts get(): LiveData<Pair<String, String>> = _contacts

    private val _portrait = MutableLiveData<IdentityCardDataset>()
    val portrait get(): LiveData<IdentityCardDataset> = _portrait

    private val _portraitPhoto = MutableLiveData<UploadFileDataset>()
    val portraitPhoto get(): LiveData<UploadFileDataset> = _portraitPhoto

    private val _identityPhoto = MutableLiveData<UploadFileDataset>()
    val identityPhoto get(): LiveData<UploadFileDataset> = _identityPhoto

    private val _email = MutableLiveData<EmailDataset>()
    val email get(): LiveData<EmailDataset> = _email

    private val _biometrics = MutableLiveData<Boolean>()
    val biometrics get(): LiveData<Boolean> = _biometrics

    private val _deleteAccountVisible = MutableLiveData<Boolean>()
    val deleteAccountVisible get(): LiveData<Boolean> = _deleteAccountVisible

    private val _message = SingleLiveEvent<String?>()
    /**
     * Carries the errorCode from a delete request sent without a confirm code; see
     * requestDeleteProfile.
     */
    val message get(): LiveData<String?> = _message

    private val _infoMessage = SingleLiveEvent<String>()
    /**
     * Receives the server message after a confirmed deletion reports success, or an empty string
     * when the message is null.
     */
    val infoMessage get(): LiveData<String> = _infoMessage

    private val _loginOptions = MutableLiveData<Pair<Boolean, Boolean>>()
    val loginOptions get(): LiveData<Pair<Boolean, Boolean>> = _loginOptions

    private val _profileReset: SingleLiveEvent<FioDataset?> = SingleLiveEvent<FioDataset?>()
    /**
     * Null asks the screen to reset the full-name fields; resetFieldsFromUri sends it, and so does
     * saveProfile when no full-name dataset has been posted yet. A dataset carries restored texts
     * and per-field error texts after a failed save.
     */
    val profileReset get(): LiveData<FioDataset?> = _profileReset

    private val _birthdayReset: SingleLiveEvent<Unit> = SingleLiveEvent()
    val birthdayReset get(): LiveData<Unit> = _birthdayReset

    private val _phoneHint: SingleLiveEvent<Unit> = SingleLiveEvent()
    /**
     * Fires at most once per view model: the first time showProfile meets a profile with a blank
     * birthday.
     */
    val phoneHint get(): LiveData<Unit> = _phoneHint

    private val _identityReset: SingleLiveEvent<Unit> = SingleLiveEvent()
    val identityReset get(): LiveData<Unit> = _identityReset

    private val _emailReset: SingleLiveEvent<Unit> = SingleLiveEvent()
    val emailReset get(): LiveData<Unit> = _emailReset

    private val _confirmation: MutableLiveData<Pair<Boolean, String>> = MutableLiveData()
    /**
     * After a successful save it holds true with the save result's data as text, or an empty
     * string when that data is null.
     */
    val confirmation get(): LiveData<Pair<Boolean, String>> = _confirmation

    private val _toastMessage = SingleLiveEvent<String>()
    val toastMessage get(): LiveData<String> = _toastMessage

    private val _error = SingleLiveEvent<Throwable>()
    /**
     * Gets the exception of a failed operation, a DeleteProfileException built from a server
     * message, or a save exception whose errors do not involve the full name.
     */
    val error get(): LiveData<Throwable> = _error

    private val _saveSuccess = SingleLiveEvent<Unit>()
    val saveSuccess get(): LiveData<Unit> = _saveSuccess


    //--------------------------------------------------------------------------------------------
    //  Private Methods
    //--------------------------------------------------------------------------------------------

    private fun isFieldRequired(code: UploadFileCode, fields: List<Banner.Field>): Boolean {
        // An empty mandatory-field list makes every field editable, and a code that is missing
        // from the list also counts as editable. Only a listed field uses its own isEditable.
        // Example: with fields [Surname isEditable=false], Surname gives false while Name gives
        // true.
        return if (fields.isEmpty()) {
           true
        } else {
            fields.firstOrNull() { it.code == code }?.isEditable ?: true
        }
    }

    /**
     * Each of the query parameters name, bd and email fires its own reset event only when it
     * equals exactly "1". Any other value, or a null Uri, does nothing. The checks are
     * independent, so name=1&email=1 sends both the name and email resets.
     */
    private fun resetFieldsFromUri(lUri: Uri?) {
        lUri?.run {
            if (getQueryParameter("name") == "1") {
                // setValue is only allowed on the main thread and delivers at once. From any other
                // thread the value must go through postValue, which applies it later on the main
                // thread. The same choice is repeated throughout this class.
                if (Looper.getMainLooper().isCurrentThread) {
                    _profileReset.value = null
                } else {
                    _profileReset.postValue(null)
                }
            }
            if (getQueryParameter("bd") == "1") {
                if (Looper.getMainLooper().isCurrentThread) {
                    _birthdayReset.value = Unit
                } else {
                    _birthdayReset.postValue(Unit)
                }
            }
            if (getQueryParameter("email") == "1") {
                if (Looper.getMainLooper().isCurrentThread) {
                    _emailReset.value = Unit
                } else {
                    _emailReset.postValue(Unit)
                }
            }
        }
    }


    /**
     * Saves every change recorded by the change use cases for the Profile place of check, then
     * shows the outcome again. The setters record their change before calling this, so the save
     * includes it.
     */
    private fun saveProfile() {
        if (Looper.getMainLooper().isCurrentThread) {
            _loading.value = true
        } else {
            _loading.postValue(true)
        }
        this.launch {
            val result = saveProfileInfoUseCase.saveProfileInfo(Banner.PlaceOfCheck.Profile.value)
            if (result is Result.Success) {
                if (Looper.getMainLooper().isCurrentThread) {
                    _loading.value = false
                } else {
                    _loading.postValue(false)
                }
                if (Looper.getMainLooper().isCurrentThread) {
                    _confirmation.value = Pair(true, result.data ?: "")
                } else {
                    _confirmation.postValue(Pair(true, result.data ?: ""))
                }
                // After a successful save a fresh profile is fetched. If that fetch fails, the
                // cached profile for argument false is used. If both fail, showProfile receives
                // null and leaves the sections as they were.
                val info = (getProfileInfoUseCase.invoke() as? Result.Success)?.data
                    ?: (getCachedProfileInfoUseCase.invoke(false) as? Result.Success)?.data
                showProfile(info)
            } else {
                if (Looper.getMainLooper().isCurrentThread) {
                    _loading.value = false
                } else {
                    _loading.postValue(false)
                }

                // On failure the sections fall back to the cached profile for argument false. The
                // copy for argument true supplies the full-name texts restored below.
                val cachedProfile = (getCachedProfileInfoUseCase.invoke(false) as? Result.Success)?.data
                val cachedLastVersion = (getCachedProfileInfoUseCase.invoke(true) as? Result.Success)?.data
                showProfile(cachedProfile)

                val exception = (result as? Result.Failure)?.exception
                // Field errors are keyed by upload-file code. Any other exception type, or a save
                // exception with no errors, gives an empty map and goes to the generic error path.
                val errors = (exception as? SaveProfileException)?.errors.orEmpty()
                if (errors.isNotEmpty()) {
                    // Only errors on surname, name or patronymic are shown inline. Errors that
                    // touch none of them are reported as the whole exception. Example: errors
                    // {Email: x} go to error, while {Name: y} reset the name block with y under
                    // the name field.
                    if (
                        !errors.containsKey(UploadFileCode.Name) &&
                        !errors.containsKey(UploadFileCode.Surname) &&
                        !errors.containsKey(UploadFileCode.Patronymic)
                        ) {
                        _error.postValue(exception)
                    } else {
                        // Restore the last saved full name and show the field errors
                        val psnProfile= _profileFields.value
                        // Copies the dataset now held for the full name and replaces each text
                        // with the cached value, or empty when it is missing. Each field gets its
                        // error text, or an empty one. The without-patronymic flag falls back to
                        // false. If no dataset is held yet, the copy is null and profileReset
                        // receives null.
                        val profileFields = psnProfile?.copy(
                            surname = psnProfile.surname.copy(
                                text = (cachedLastVersion?.surname ?: ""),
                                initialErrorText = errors[UploadFileCode.Surname] ?: ""
                            ),
                            name = psnProfile.name.copy(
                                text = (cachedLastVersion?.name ?: ""),
                                initialErrorText = errors[UploadFileCode.Name] ?: ""
                            ),
                            patronymic = psnProfile.patronymic.copy(
                                text = (cachedLastVersion?.patronymic ?: ""),
                                initialErrorText = errors[UploadFileCode.Patronymic] ?: ""
                            ),
                            withoutPatronymic = cachedLastVersion?.isWithoutPatronymic ?: false
                        )
                        _profileReset.postValue(profileFields)
                    }
                } else {
                    _error.postValue(exception)
                }
            }
        }
    }

    /**
     * A null profile returns before any stream is read or posted, so a failed load leaves every
     * section unchanged.
     */
    private suspend fun showProfile(profileInfo: ProfileInfo?) {
        val profile = profileInfo ?: return
        // Mandatory fields of the profile banner
        val banners = getMandatoryProfileFieldsUseCase.observeMandatoryFields().first()
        val fields = banners
                        ?.firstOrNull { it.placeOfCheck == Banner.PlaceOfCheck.Profile }
                        ?.fields
            ?: emptyList()

        _countryPhone.postValue(getUserUseCase.getUser().phone to phoneFormatter)

        // The login session's user info decides what is visible. A field is hidden only when its
        // hide flag equals 1, so null user info keeps surname and patronymic visible and turns the
        // CPF check off.
        val userInfo = legacyLoginDataHolder.userInfo

        // Фио
        // Full Name Section
        val surname = InputFieldState(
            text = profile.surname,
            isVisible = (userInfo?.hideSurname != 1),
            isImportant = false,
            isEditable = isFieldRequired(UploadFileCode.Surname, fields)
        )
        // Name has no hide flag and is always visible; only surname and patronymic can be hidden.
        val name = InputFieldState(
            text = profile.name,
            isVisible = true,
            isImportant = false,
            isEditable = isFieldRequired(UploadFileCode.Name, fields)
        )
        val patronymic = InputFieldState(
            text = profile.patronymic,
            isVisible = (userInfo?.hidePatronymic != 1),
            isImportant = false,
            isEditable = isFieldRequired(UploadFileCode.Patronymic, fields)
        )

        // The three name fields and the without-patronymic flag are posted as one dataset so they
        // arrive together. The identity card section after it passes null as the card when the
        // profile has the card disabled.
        _profileFields.postValue(
            FioDataset(
                surname = surname,
                name = name,
                patronymic = patronymic,
                withoutPatronymic = profile.isWithoutPatronymic
            )
        )

        // Identity Card Section
        _portrait.postValue(IdentityCardDataset(
            if (profile.isIdentityCardEnabled) profile.identityCard else null,
            isNeedCheckCpf = userInfo?.showCPFScreen ?: false,
            isEditable = isFieldRequired(UploadFileCode.IdentityCard, fields)
        ))

        // Personal Information Section
        _personalInfo.postValue(
            BirthdayDataset(
                birthday = profile.birth,
                isEditable = isFieldRequired(UploadFileCode.Birth, fields)
            )
        )

        // Contacts Section: Gender
        _contacts.postValue(profile.sex to profile.sexName)

        // Contacts Section: Email
        _email.postValue(
            EmailDataset(
                email = profile.email,
                isEmailSubscriptionEnabled = profile.isEmailSubscriptionEnabled,
                isEditable = isFieldRequired(UploadFileCode.Email, fields)
            )
        )

        if (Looper.getMainLooper().isCurrentThread) {
            _biometrics.value = profile.isEmergencyScreenEnabled
        } else {
            _biometrics.postValue(profile.isEmergencyScreenEnabled)
        }

        // Портрет
        // Portrait picture and add status for it
        val portraitPhoto = fields.find { it.code == UploadFileCode.PortraitPhoto }
        // A portrait counts as uploaded only when the banner lists the field and its value reports
        // isFilled. Otherwise the section is hidden when the field is unlisted, with empty field
        // name and title, and the subtitle uses the not-uploaded string.
        val loaded = portraitPhoto?.value?.isFilled ?: false

        _portraitPhoto.postValue(
            UploadFileDataset(
                code = UploadFileCode.PortraitPhoto,
                isVisible = portraitPhoto != null,
                isEditable = isFieldRequired(UploadFileCode.PortraitPhoto, fields),
                isFilled = loaded,
                fieldName = portraitPhoto?.code?.value ?: "",
                title = portraitPhoto?.name ?: "",
                subtitle = if (loaded) stringManager.getString(StringRes.fileUploaded) else stringManager.getString(StringRes.fileNotUploaded),
            )
        )

        // Страница документа
        // Identity Card Photo and add status for it
        val identityPhoto = fields.find { it.code == UploadFileCode.IdentityCardPhoto }
        // Follows the portrait rules: an unlisted field is hidden and not filled, with empty
        // labels.
        val identityLoaded = identityPhoto?.value?.isFilled ?: false
        _identityPhoto.postValue(
            UploadFileDataset(
                code = UploadFileCode.IdentityCardPhoto,
                isVisible = identityPhoto != null,
                isEditable = isFieldRequired(UploadFileCode.IdentityCardPhoto, fields),
                isFilled = identityLoaded,
                fieldName = identityPhoto?.code?.value ?: "",
                title = identityPhoto?.name ?: "",
                subtitle = if (identityLoaded) stringManager.getString(StringRes.fileUploaded) else stringManager.getString(StringRes.fileNotUploaded)
            )
        )

        //Profile delete
        val deleteDataAvaiable = profile.isShowDeleteProfileButton ||
                getBooleanSystemParameterUseCase.getBoolean("forceDeleteAccountVisible", false)

        // The delete entry shows when the profile allows it or when the system parameter
        // forceDeleteAccountVisible is on. false is passed as its fallback.
        if (Looper.getMainLooper().isCurrentThread) {
            _deleteAccountVisible.value = deleteDataAvaiable
        } else {
            _deleteAccountVisible.postValue(deleteDataAvaiable)
        }

        // The flag is cleared only when the hint fires. A first profile that has a birthday keeps
        // it armed, so a later display with a blank birthday can still fire the hint once.
        if (initialLoadPending && profile.birth.isBlank()) {
            initialLoadPending = false
            _phoneHint.postValue(Unit)
        }

        // First: whether biometric login is required; second: whether the current user has a
        // PIN set (the sign-in protection is on).
        _loginOptions.postValue(shouldUseBiometricsLoginUseCase.isBiometricRequired(true) to getUserUseCase.getUser().pin.isNotBlank())

    }

    //--------------------------------------------------------------------------------------------
    //  Public Methods
    //--------------------------------------------------------------------------------------------

    fun setBirthday(birthday: String?) {
        // Null is recorded as an empty string. The save follows straight away, so each setter call
        // starts its own save.
        changeProfileBirthdayActionUseCase.updateBirthday(birthday ?: "")
        saveProfile()
    }

    fun setEmail(email: String?) {
        changeProfileEmailActionUseCase.updateEmail(email ?: "")
        saveProfile()
    }

    fun setEmailSubscription(enabled: Boolean) {
        changeProfileEmailSubscriptionActionUseCase.updateEmailSubscription(enabled)
        saveProfile()
    }

    fun setFio(surname: String?, name: String?, patronymic: String?, withoutPatronymic: Boolean) {
        // Nulls become empty strings. The without-patronymic flag is recorded alongside the three
        // texts in one call.
        changeProfileFioActionUseCase.changeFullName(
            surname = surname ?: "",
            name = name ?: "",
            patronymic = patronymic ?: "",
            withoutPatronymic = withoutPatronymic
        )
        saveProfile()
    }

    fun setIdentityCard(identity: String?) {
        changeProfileIdentityCardActionUseCase.updateIdentityCard(identity ?: "")
        saveProfile()
    }

    fun setSex(gender: String?, name: String?) {
        // The sex value and its display name are recorded together, nulls as empty strings,
        // matching the pair later shown through contacts.
        changeProfileSexActionUseCase.setSex(gender ?: "", name ?: "")
        saveProfile()
    }

    fun init(bundle: Bundle?) {
        // The cache is cleared before loading starts, ahead of any save this view model can start.
        clearChangeProfileActionsUseCase.clearCache()
        if (Looper.getMainLooper().isCurrentThread) {
            _loading.value = true
        } else {
            _loading.postValue(true)
        }
        this.launch {
            val result = getProfileInfoUseCase.invoke()
            // A failed fetch passes null to showProfile, which then posts nothing; loading is
            // still cleared below.
            showProfile((result as? Result.Success)?.data)
            // Reset events are queued after the section values so they act on sections already
            // sent. The Uri comes from the bundle extra extraUri; a null bundle or a missing extra
            // sends no reset.
            resetFieldsFromUri(
                bundle?.let {
                    BundleCompat.getParcelable(it, "extraUri", Uri::class.java)
                }
            )
            if (Looper.getMainLooper().isCurrentThread) {
                _loading.value = false
            } else {
                _loading.postValue(false)
            }
        }
    }

    fun confirmDeleteProfile(confirmCode: String) {
        if (Looper.getMainLooper().isCurrentThread) {
            _loading.value = true
        } else {
            _loading.postValue(true)
        }
        this.launch {
            // The confirm code goes to the same delete use case that requestDeleteProfile calls
            // with an empty code.
            val result = deleteProfileUseCase.invoke(confirmCode)
            if (Looper.getMainLooper().isCurrentThread) {
                _loading.value = false
            } else {
                _loading.postValue(false)
            }
            if (result is Result.Success) {
                val info = result.data
                // With isSuccess true, the server message is shown as info. Otherwise a non-blank
                // message becomes a DeleteProfileException, and a result with neither is dropped.
                // Example: isSuccess=false with a blank message posts nothing.
                if (info?.isSuccess == true) {
                    if (Looper.getMainLooper().isCurrentThread) {
                        _infoMessage.value = info.message ?: ""
                    } else {
                        _infoMessage.postValue(info.message ?: "")
                    }
                } else if (!info?.message.isNullOrBlank()) {
                    if (Looper.getMainLooper().isCurrentThread) {
                        _error.value = DeleteProfileException(info.message ?: "")
                    } else {
                        _error.postValue(DeleteProfileException(info.message ?: ""))
                    }
                }
            } else {
                // A failure result forwards its exception unchanged.
                _error.postValue((result as? Result.Failure)?.exception)
            }
        }
    }

    fun requestDeleteProfile() {
        if (Looper.getMainLooper().isCurrentThread) {
            _loading.value = true
        } else {
            _loading.postValue(true)
        }
        this.launch {
            // An empty confirm code is passed here; confirmDeleteProfile sends the code the user
            // entered.
            val result = deleteProfileUseCase.invoke("")
            if (Looper.getMainLooper().isCurrentThread) {
                _loading.value = false
            } else {
                _loading.postValue(false)
            }
            if (result is Result.Success) {
                val info = result.data
                // errorCode takes priority: when it is non-blank the message is not checked. The
                // code goes out through message rather than as an error.
                if (!info?.errorCode.isNullOrBlank()) {
                    if (Looper.getMainLooper().isCurrentThread) {
                        _message.value = info?.errorCode
                    } else {
                        _message.postValue(info?.errorCode)
                    }
                } else if (!info?.message.isNullOrBlank()) {
                    if (Looper.getMainLooper().isCurrentThread) {
                        _error.value = DeleteProfileException(info?.message ?: "")
                    } else {
                        _error.postValue(DeleteProfileException(info?.message ?: ""))
                    }
                }
            } else {
                _error.postValue((result as? Result.Failure)?.exception)
            }
        }
    }

    fun displayProfile() {
        // Sets the value directly, so this must be called on the main thread. It shows the cached
        // profile for argument true without calling getProfileInfoUseCase.
        _loading.value = true
        this.launch {
            val result = getCachedProfileInfoUseCase.invoke(true)
            showProfile((result as? Result.Success)?.data)
            _loading.postValue(false)
        }
    }

    fun setPhotoId(code: UploadFileCode?, photoId: String?) {
        // Only the portrait and identity-card photo codes record an id. Any other code, or null,
        // records nothing, yet a save still runs. A null id is recorded as an empty string.
        if (code is UploadFileCode.PortraitPhoto) {
            changeProfilePortraitPhotoIdActionUseCase.setPortraitPhotoId(photoId ?: "")
        } else if (code is UploadFileCode.IdentityCardPhoto) {
            changeProfileIdentityCardPhotoIdActionUseCase.updateIdentityCardPhoto(photoId ?: "")
        }
        saveProfile()
    }


}
