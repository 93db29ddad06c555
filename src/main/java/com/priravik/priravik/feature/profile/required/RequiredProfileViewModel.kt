/*
 * Drives a form for filling in required profile fields that arrive as a RequiredProfileInfo
 * parcelable in the screen's Bundle. User edits update a mutable field list, and after each change
 * the list is rebuilt into InputFieldItem states for the UI. On save, every field value is handed
 * to its own use case, and then saveProfileInfo is called. Results come back as field errors, a
 * one-shot message or a one-shot navigation event. The without-patronymic flag in _legacyFlag is
 * shared state: it changes validation, the edited state and whether Patronymic counts as required.
 */
package com.priravik.priravik.feature.profile.required

import android.os.Bundle
import app.decoration.SingleLiveEvent
import app.linkitems.Result
import app.profile4.BirthdayUpdateUseCase
import app.profile4.ChangeIdentityCardPhotoUseCase
import app.profile4.ChangeIdentityCardUseCase
import app.profile4.ChangeNameUseCase
import app.profile4.ChangePatronymicUseCase
import app.profile4.ChangePatronymicUseCase2
import app.profile4.ChangePortraitPhotoUseCase
import app.profile4.ChangeSurnameUseCase
import app.profile4.EmailUpdateUseCase
import app.profile4.ProfileCacheCleaner
import app.profile4.SaveProfileInfoUseCase
import app.route.state.InputFieldDataset
import app.route.state.InputFieldItem
import app.route.state.NavigationResult
import app.route.state.RequiredProfileField
import app.route.state.RequiredProfileInfo
import app.route.state.toKind
import app.strings.StringManager
import auth.login.LoginSession
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.domain.usecase.profile.exceptions.SaveProfileException
import com.priravik.priravik.feature.core.BaseViewModel
import dialog.Dialog2
import kotlinx.coroutines.launch
import androidx.core.os.BundleCompat
import res.StringRes
import java.util.Vector

/**
 * When args is null or has no EXTRA_INFO, the screen starts with no fields, an empty title and
 * save allowed.
 */
class RequiredProfileViewModel(
    args: Bundle?,
    private val stringManager: StringManager,
    private val saveProfileInfoUseCase: SaveProfileInfoUseCase,
    private val clearChangeProfileActionsUseCase: ProfileCacheCleaner,
    private val changeProfileNameActionUseCase: ChangeNameUseCase,
    private val changeProfileSurnameActionUseCase: ChangeSurnameUseCase,
    private val changeProfilePatronymicActionUseCase: ChangePatronymicUseCase,
    private val changeProfileWithoutPatronymicActionUseCase: ChangePatronymicUseCase2,
    private val changeProfileIdentityCardActionUseCase: ChangeIdentityCardUseCase,
    private val changeProfileEmailActionUseCase: EmailUpdateUseCase,
    private val changeProfileBirthdayActionUseCase: BirthdayUpdateUseCase,
    private val changeProfilePortraitPhotoIdActionUseCase: ChangePortraitPhotoUseCase,
    private val changeProfileIdentityCardPhotoIdActionUseCase: ChangeIdentityCardPhotoUseCase,
    legacyLoginDataHolder: LoginSession
) : BaseViewModel() {

    /**
     * Working copy of the fields whose canShow is true, kept in Bundle order. Edits replace an
     * element with a copy, and the save coroutine reads it.
     */
    private val requiredFields = Vector<RequiredProfileField>()

    /**
     * First is the title; second is true when at least one shown field is not editable.
     */
    val fullName: LiveData<Pair<String, Boolean>> get() = _fullName
    private val _fullName = MutableLiveData<Pair<String, Boolean>>()

    val fields: LiveData<List<InputFieldItem>> get() = _fields
    private val _fields = MutableLiveData<List<InputFieldItem>>()

    /**
     * Holds showBackButton from the args, or true when absent, and only gates onContinueClick.
     */
    val patronymicRequired: LiveData<Boolean> get() = _patronymicRequired
    private val _patronymicRequired = MutableLiveData<Boolean>()

    /**
     * Computed once in init and never updated by edits, so it reflects only whether required
     * fields were filled when the screen opened.
     */
    val canSave: LiveData<Boolean> get() = _canSave
    private val _canSave = MutableLiveData<Boolean>()

    val validationErrors: LiveData<InputFieldDataset> get() = _validationErrors
    private val _validationErrors = MutableLiveData<InputFieldDataset>()

    /**
     * When true, Patronymic is exempt from the required checks. It starts from the login session's
     * withoutPatronymic value, or false.
     */
    val legacyFlag: LiveData<Boolean> get() = _legacyFlag
    private val _legacyFlag = MutableLiveData<Boolean>()

    val loading: LiveData<Boolean> get() = _loading
    private val _loading = MutableLiveData<Boolean>()

    /**
     * Single events, so an observer sees each message or navigation once.
     */
    val message: LiveData<String> get() = _message
    private val _message = SingleLiveEvent<String>()

    val navigation: LiveData<NavigationResult> get() = _navigation
    private val _navigation = SingleLiveEvent<NavigationResult>()

    private var profileInfo: RequiredProfileInfo? = null

    init {
        // Clears the profile cache before anything is read; every navigation away also clears it
        // first.
        clearChangeProfileActionsUseCase.clearCache()
        profileInfo = args?.let { BundleCompat.getParcelable(it, "EXTRA_INFO", RequiredProfileInfo::class.java) }
        requiredFields.addAll(profileInfo?.fields?.filter { it.canShow } ?: emptyList())
        val hasNotEditable = requiredFields.any { !it.isEditable }
        _fullName.value = Pair(profileInfo?.title.orEmpty(), hasNotEditable)
        // Must be set before the next two lines, because buildFieldStates and
        // hasEmptyRequiredField read this flag.
        _legacyFlag.value = legacyLoginDataHolder.authData?.withoutPatronymic ?: false
        _fields.value = buildFieldStates(requiredFields)
        _canSave.value = !hasEmptyRequiredField()
        _patronymicRequired.value = profileInfo?.showBackButton ?: true
    }

    /**
     * A code that matches no field changes nothing, but the list is still reposted. A null value
     * is stored as an empty string and marks the field as edited.
     */
    fun updateFieldValue(type: RequiredProfileField.FieldCode?, value: String?) {
        val index = requiredFields.indexOfFirst { it.code == type }

        if (index >= 0 && requiredFields.size > index) {
            requiredFields[index] = requiredFields[index].copy(value = value ?: "", wasEdited = true)
        }
        _fields.postValue(buildFieldStates(requiredFields))
    }

    fun saveProfile() {
        // Shows required-field errors instead of saving, without touching the loading state.
        if (hasEmptyRequiredField()) {
            _fields.postValue(buildFieldStates(requiredFields, ::errorTextFor))
            return
        }

        _loading.postValue(true)

        launch {
            val canSave = _canSave.value == true
            // With no required gaps, all-blank values can only come from optional fields or an
            // exempt Patronymic. For example, two optional fields both left empty navigate to
            // Success without calling any use case.
            val entries = requiredFields.all { it.value.isBlank() }
            // Nothing was filled in on an optional screen: finish without saving
            if (canSave && entries) {
                clearChangeProfileActionsUseCase.clearCache()
                _navigation.postValue(NavigationResult.Success)
                return@launch
            }

            val result = saveRequiredFields(requiredFields)
            if (result.first) {
                _navigation.postValue(NavigationResult.Success)
            } else {
                _loading.postValue(false)
                // Only a SaveProfileException contributes per-field errors; its keys are turned
                // into field codes with toKind. Loading is cleared only on this failure path.
                val saveError = (result.second as? SaveProfileException)?.errors.orEmpty()
                val validation = saveError.entries.map {
                    it.key.toKind() to it.value
                }.toMap()

                if (validation.isNotEmpty()) {
                    // Fields missing from the map get an empty error. For example, errors {Email →
                    // "bad"} mark only the Email item.
                    _fields.postValue(buildFieldStates(requiredFields) { validation.getOrDefault(it.code, "") })
                } else {
                    // Falls back to SAVE_ERROR when there is no throwable or its message is null
                    // or blank.
                    val dialogMessage = result.second?.message.takeIf { !it.isNullOrBlank() }
                        ?: stringManager.getString(StringRes.SAVE_ERROR)

                    _message.postValue(dialogMessage)
                }
            }
        }
    }

    fun updateFieldErrors(field: InputFieldItem) {
        // Ignored while a save is in progress.
        if (_loading.value == true) return

        val checks = mutableListOf<Dialog2.EditTextDialog.InputCheck>()
        if (field.isImportant) checks.add(Dialog2.EditTextDialog.InputCheck.NOT_EMPTY)
        // An Email field that is not important gets only VALID_EMAIL; a field with neither gets an
        // empty check list, which is still posted.
        if (field.type == RequiredProfileField.FieldCode.Email) checks.add(Dialog2.EditTextDialog.InputCheck.VALID_EMAIL)

        _validationErrors.postValue(InputFieldDataset(field, checks))
    }

    fun onSaveClick() {
        if (_loading.value == true) return
        // Posts Skip only if the form had no required gaps when it opened.
        if (_canSave.value == true) {
            clearChangeProfileActionsUseCase.clearCache()
            _navigation.postValue(NavigationResult.Skip)
        }
    }

    fun onContinueClick() {
        if (_loading.value == true) return
        if (_patronymicRequired.value == true) {
            clearChangeProfileActionsUseCase.clearCache()
            _navigation.postValue(NavigationResult.BackPressed)
        }
    }

    fun setWithoutPatronymic(value: Boolean) {
        // Turning the flag on clears Patronymic and marks it edited; turning it off keeps the
        // current value.
        if (value) {
            updateFieldValue(RequiredProfileField.FieldCode.Patronymic, null)
        }

        changeProfileWithoutPatronymicActionUseCase.changePatronymic(value)
        // Set directly rather than posted, so the field list that updateFieldValue already posted
        // was built before this change.
        _legacyFlag.value = value
    }

    /**
     * Example: a blank required Name gives FIELD_REQUIRED_ERROR, while a blank required Patronymic
     * with the flag on gives no error.
     */
    private fun errorTextFor(field: RequiredProfileField): String =
        if (field.isRequired && field.value.isBlank() && (field.code != RequiredProfileField.FieldCode.Patronymic || _legacyFlag.value != true)) {
            stringManager.getString(StringRes.FIELD_REQUIRED_ERROR)
        } else {
            ""
        }


    private fun buildFieldStates(
        requiredProfileFields: List<RequiredProfileField>,
        checkOnError: (RequiredProfileField) -> String = { "" }
    ): List<InputFieldItem> {
        val items = ArrayList<InputFieldItem>()

        requiredProfileFields.forEach { field ->
            val code = field.code.takeUnless { it is RequiredProfileField.FieldCode.Unknown } ?: return@forEach

            val isRequired = field.isRequired
            val isEditable = field.isEditable

            // An untouched Patronymic takes its edited state from isFieldSatisfied instead of
            // wasEdited.
            val isEdited = if (!field.wasEdited && code == RequiredProfileField.FieldCode.Patronymic) {
                isFieldSatisfied(field)
            } else {
                field.wasEdited
            }

            val fieldHint = field.name
            // Photo fields show a hint instead of the stored photo id
            val fieldValue = when (code) {
                is RequiredProfileField.FieldCode.PortraitPhotoId,
                is RequiredProfileField.FieldCode.IdentityCardPhotoId -> {
                    // Shows PHOTO_HINT when a photo id is stored and an empty value otherwise,
                    // never the id itself.
                    stringManager.getString(StringRes.PHOTO_HINT).takeIf { field.value.isNotBlank() }.orEmpty()
                }

                else -> field.value
            }

            val errorText = checkOnError(field)
            items.add(InputFieldItem(code, isRequired, isEditable, isEdited, fieldHint, fieldValue, errorText))
        }

        return items
    }

    /**
     * Example: a non-editable blank field with the flag off gives true; a non-editable field
     * holding "X" gives false.
     */
    private fun isFieldSatisfied(field: RequiredProfileField) = field.isEditable || (_legacyFlag.value != true && field.value.isBlank())

    private fun hasEmptyRequiredField(): Boolean {
        // Leaves out Patronymic when the flag is on, before looking for a required blank value.
        val filtered = requiredFields.filter { !(it.code == RequiredProfileField.FieldCode.Patronymic && _legacyFlag.value == true) }
        return filtered.any { it.isRequired && it.value.isBlank() }
    }

    private suspend fun saveRequiredFields(requiredFields: List<RequiredProfileField>): Pair<Boolean, Throwable?> {
        // Passes every field's current value to its use case, including blank, unedited and
        // non-editable ones. Codes without a branch are skipped, and all of this happens before
        // the final save call.
        requiredFields.forEach { field ->
            when (field.code) {
                RequiredProfileField.FieldCode.Name -> changeProfileNameActionUseCase.setName(field.value)
                RequiredProfileField.FieldCode.Surname -> changeProfileSurnameActionUseCase.setSurname(field.value)
                RequiredProfileField.FieldCode.Patronymic -> changeProfilePatronymicActionUseCase.setPatronymic(field.value)
                RequiredProfileField.FieldCode.IdentityCard -> changeProfileIdentityCardActionUseCase.updateIdentityCard(field.value)
                RequiredProfileField.FieldCode.Email -> changeProfileEmailActionUseCase.updateEmail(field.value)
                RequiredProfileField.FieldCode.BirthDate -> changeProfileBirthdayActionUseCase.updateBirthday(field.value)
                RequiredProfileField.FieldCode.PortraitPhotoId -> changeProfilePortraitPhotoIdActionUseCase.setPortraitPhotoId(field.value)
                RequiredProfileField.FieldCode.IdentityCardPhotoId -> changeProfileIdentityCardPhotoIdActionUseCase.updateIdentityCardPhoto(field.value)
                else -> Unit
            }
        }

        // Success maps to (true, null) and Failure to (false, exception). Any other Result gives
        // (false, null), which ends in the SAVE_ERROR message.
        return when (val result = saveProfileInfoUseCase.saveProfileInfo(profileInfo?.placeOfCheck.orEmpty())) {
            is Result.Success -> true to null
            is Result.Failure -> false to result.exception
            else -> false to null
        }
    }


}
