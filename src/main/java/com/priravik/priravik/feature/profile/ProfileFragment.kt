/*
 * Shows and edits the user's profile rows (phone, full name, gender, identity card, birthday,
 * email, portrait and identity card photos, secure login, email subscription and account deletion)
 * on top of ProfileViewModel. onViewCreated subscribes each row binder to one view model stream,
 * then calls viewModel.init. Most binders redraw their row and replace its click listener with one
 * that captures the newest data. Clicks on editable rows open a bottom sheet or dialog fragment
 * whose callbacks hand values back to the view model, while locked rows open a support dialog
 * instead. Photo uploads go through UploadPassportManager, whose state flow drives progress,
 * analytics and viewModel.setPhotoId, and the host hears about saving, closing, retry, loading and
 * deletion only through ProfileCallbacks.
 */
package com.priravik.priravik.feature.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.analytics.DialogAnalyticsListener
import app.analytics.ProfileAnalytics2
import app.profile2.Banner
import com.priravik.priravik.feature.biometrics.settings.SecureLoginSettingsActivity
import com.priravik.priravik.feature.cpf.CPFActivity
import com.priravik.priravik.struct.InputFieldState
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.ui.fragments.BirthdayDialogFragment
import com.priravik.priravik.ui.fragments.FioPanel
import com.priravik.priravik.ui.fragments.GenderPanel
import com.priravik.tools.StringExtension
import app.binding.ProfileBinding
import app.dataset.BirthdayDataset
import app.dataset.EmailDataset
import app.dataset.FioDataset
import app.dataset.IdentityCardDataset
import app.dataset.UploadFileDataset
import datepicker.BirthdayListener
import app.applinks.AppUtils
import app.dialog2.alertDialog
import app.dialog2.bottomSheet
import app.dialog3.ScreenEvent
import app.ui.commitDialog
import app.ui.resolveThemeAttr
import app.ui.hide
import app.ui.setOnDebouncedClickListener
import app.ui.setVisibilityState
import app.ui.show
import app.ui.showDialogInFragment
import attrs.AttrIds
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.logging3.logSevereError
import passport.upload.UploadPassportManager
import passport.upload.UploadState
import phoneformatter.PhoneFormatter
import resources.StringRes
import app.linkitems.KeyValue
import dialog.Dialog2

class ProfileFragment : ProfileFragmentBase() {

    /**
     * Scoped to this fragment by viewModels(), so it outlives each view of the fragment; every
     * row's data comes from its LiveData streams.
     */
    private val viewModel: ProfileViewModel by viewModels()

    /**
     * Set only by newInstance and cleared in onDetach. Every call goes through ?., so with no host
     * the loading, save, close, retry and delete signals are simply dropped. It lives on this
     * instance only, not in the arguments bundle.
     */
    private var callbacks: ProfileCallbacks? = null

    /**
     * Receives row clicks, dialog outcomes and the stages of both photo uploads.
     */
    @Inject
    lateinit var profileAnalytics: ProfileAnalytics2

    /**
     * Records shown dialogs and the button chosen in the support, delete account and delete
     * confirmation dialogs.
     */
    @Inject
    lateinit var defaultDialogAnalytics: DialogAnalyticsListener

    /**
     * Handles camera and upload for the two photo rows; it gets its result launcher in onAttach
     * and its state is collected in onViewCreated.
     */
    @Inject
    lateinit var uploadPassportManager: UploadPassportManager

    /**
     * Registered in a property initializer because activity result launchers must be registered
     * before the fragment reaches STARTED. It starts CPFActivity from the identity row, and its
     * result goes to onCameraResult, which reloads the profile only on RESULT_OK.
     */
    private val cpfLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onCameraResult)
    /**
     * Starts the secure login settings screen; onSecureLoginResult reloads the profile whatever
     * the result code.
     */
    private val secureLoginLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onSecureLoginResult)

    /**
     * Set in onCreateView; any earlier access, including through contentView, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ProfileBinding

    override val contentView: View?
        get() = binding.content

    /**
     * Host hooks; the fragment only reaches them through the nullable callbacks field.
     */
    interface ProfileCallbacks {
        fun onSaveCompleted()
        fun onCloseRequested()
        fun onRetryRequested()
        fun onLoadingChanged(loading: Boolean)
        fun onDeleteRequested()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registers the manager's launcher during attach, before any photo row exists to call
        // launchCamera; lifecycleScope ties that work to the fragment rather than to its view.
        uploadPassportManager.registerResultLauncher(this, lifecycleScope)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the manager's cached upload files using the fragment's context; callbacks is then
        // dropped so a detached fragment reports nothing to its former host.
        uploadPassportManager.clearCache(requireContext())
        callbacks = null
    }

    /**
     * Draws the birthday row, which is enabled when no birthday is set or the field is editable.
     * Example: birthday "1990-05-01" with isEditable false gives enabled false, so the chevron is
     * gone, the text is grayed and a click opens the support dialog. A blank birthday shows
     * notSpecified and opens the picker, with the support notice requested when isEditable is
     * false.
     */
    private fun updateBirthdayRow(data: BirthdayDataset) {
        val emptyField = data.birthday.isBlank()
        val enabled = emptyField || data.isEditable
        binding.birthTitle.isEnabled = enabled
        binding.birthValue.isEnabled = enabled
        binding.birthChevron.visibility = if (enabled) View.VISIBLE else View.GONE
        if (!enabled) {
            binding.birthValue.setTextColor(requireContext().resolveThemeAttr(AttrIds.textColorDisabled))
        } else {
            binding.birthValue.setTextColor(requireContext().resolveThemeAttr(AttrIds.primaryTextColor))
        }
        binding.birthValue.text = data.birthday.ifBlank { getString(StringRes.notSpecified) }
        // The listener is replaced on every emission and captures this data, so the picker always
        // starts from the latest birthday.
        binding.birthPanel.setOnClickListener { v ->
            profileAnalytics.onBirthday()
            if (enabled) {
                showBirthdayPicker(data.birthday, !data.isEditable)
            } else {
                showSupportDialog()
            }
        }
    }

    /**
     * Handles profileReset. With no dataset it simulates a click on the name row, which opens the
     * editor only if that view is enabled and bindFioRow has set its listener. With a dataset it
     * opens the editor straight away with those field states.
     */
    private fun showFioDataset(data: FioDataset?) {
        if (data == null) {
            postClick(binding.fioPanel)
        } else {
            updateFioPanel(data)
        }
    }

    private fun updateFioPanel(fioDataset: FioDataset) {
        // Opens the name editor only while the name row is visible; otherwise the call does
        // nothing.
        if (binding.fioPanel.isVisible) {
            showFioEditor(
                fioDataset.surname,
                fioDataset.name,
                fioDataset.patronymic,
                fioDataset.withoutPatronymic
            )
        }
    }

    /**
     * Draws the identity card row. hasValue needs a non-null card, while emptyField also counts a
     * blank one, so card "" gives a visible, enabled row reading notSpecified, and card null hides
     * the row entirely. Enabled rows open either the CPF screen or the number editor; locked rows
     * open the support dialog.
     */
    private fun bindIdentityRow(identityCardDataset: IdentityCardDataset) {
        val hasValue = identityCardDataset.card != null
        val emptyField = identityCardDataset.card.isNullOrBlank()
        val enabled = emptyField || identityCardDataset.isEditable
        // Text, color and listener change only for a non-null card; for null they keep whatever an
        // earlier emission set while the panel is hidden below.
        if (hasValue) {
            binding.identityValue.text =
                (identityCardDataset.card ?: "").ifEmpty { getString(StringRes.notSpecified) }
            if (!enabled) {
                binding.identityValue.setTextColor(requireContext().resolveThemeAttr(AttrIds.textColorDisabled))
            } else {
                binding.identityValue.setTextColor(requireContext().resolveThemeAttr(AttrIds.primaryTextColor))
            }
            binding.identityPanel.setOnClickListener { v ->
                profileAnalytics.onIc()
                if (enabled) {
                    // When a CPF check is needed, the number editor is skipped and CPFActivity is
                    // launched instead; a RESULT_OK from it reloads the profile through
                    // onCameraResult.
                    if (identityCardDataset.isNeedCheckCpf) {
                        cpfLauncher.launch(CPFActivity.createIntent(requireContext(), false))
                    } else {
                        showIdentityEditor(identityCardDataset)
                    }
                } else {
                    showSupportDialog()
                }
            }
        }
        binding.identityChevron.visibility = if (enabled) View.VISIBLE else View.GONE
        binding.identityPanel.visibility = if (hasValue) View.VISIBLE else View.GONE
        // openField asks for the editor to open at once; postClick fires only if the panel view
        // itself is enabled, whatever the computed enabled flag says.
        if (identityCardDataset.openField) {
            postClick(binding.identityPanel)
        }
    }

    /**
     * Draws the portrait photo row from its upload dataset. A click opens the camera unless the
     * photo is filled and locked. Example: filled true with editable false grays the status and
     * shows the support dialog, while filled false with editable false still opens the camera but
     * shows no chevron, since the chevron follows editable alone.
     */
    private fun bindPortraitPhoto(dataset: UploadFileDataset) {
        val visible = dataset.isVisible
        val editable = dataset.isEditable
        val filled = dataset.isFilled
        if (visible) {
            binding.portraitPhotoTitle.text = dataset.title
            binding.portraitPhotoStatus.text = dataset.subtitle
            if (filled && !editable) {
                binding.portraitPhotoStatus.setTextColor(requireContext().resolveThemeAttr(AttrIds.textColorDisabled))
            } else {
                binding.portraitPhotoStatus.setTextColor(requireContext().resolveThemeAttr(AttrIds.primaryTextColor))
            }
            binding.portraitPhotoPanel.setOnClickListener { v ->
                if (!filled || editable) {
                    profileAnalytics.onPortraitPhotoClick()
                    // The portrait call passes true as the second argument, along with the field
                    // name and code; the trailing lambda logs that the camera opened.
                    uploadPassportManager.launchCamera(
                        requireContext(),
                        true,
                        dataset.fieldName,
                        dataset.code
                    ) { profileAnalytics.onPortraitCameraOpen() }
                } else {
                    showSupportDialog()
                }
            }
        }
        binding.portraitPhotoChevron.visibility = if (editable) View.VISIBLE else View.GONE
        // Visibility is applied last and also when hidden; in that case the title, status and
        // listener keep their previous values.
        binding.portraitPhotoPanel.isVisible = visible
    }

    /**
     * Applies the same rules as bindPortraitPhoto to the identity card photo row, with its own
     * analytics events.
     */
    private fun bindIdentityPhoto(dataset: UploadFileDataset) {
        val visible = dataset.isVisible
        val editable = dataset.isEditable
        val filled = dataset.isFilled
        if (visible) {
            binding.identityCardPhotoTitle.text = dataset.title
            binding.identityCardPhotoStatus.text = dataset.subtitle
            if (filled && !editable) {
                binding.identityCardPhotoStatus.setTextColor(requireContext().resolveThemeAttr(AttrIds.textColorDisabled))
            } else {
                binding.identityCardPhotoStatus.setTextColor(requireContext().resolveThemeAttr(AttrIds.primaryTextColor))
            }
            binding.identityCardPhotoPanel.setOnClickListener { v ->
                if (!filled || editable) {
                    profileAnalytics.onIdCardClick()
                    // Differs from the portrait call only by passing false as the second argument
                    // and by the event logged when the camera opens.
                    uploadPassportManager.launchCamera(
                        requireContext(),
                        false,
                        dataset.fieldName,
                        dataset.code
                    ) { profileAnalytics.onIdCardCameraOpen() }
                } else {
                    showSupportDialog()
                }
            }
        }
        binding.identityCardPhotoChevron.visibility = if (editable) View.VISIBLE else View.GONE
        binding.identityCardPhotoPanel.isVisible = visible
    }

    /**
     * Opens the identity card number bottom sheet and does nothing while the activity is
     * finishing. Any open dialog is dismissed first, and the sheet is committed under
     * FRAGMENT_DIALOG_TAG, the tag the other editors share. Save always logs the outcome but calls
     * setIdentityCard only when the value differs from the current card. A null card shows as ""
     * in the field yet differs from any saved value, so saving "" still calls the view model.
     */
    private fun showIdentityEditor(identityCardDataset: IdentityCardDataset) {
        if (activity?.isFinishing == true) {
            return
        }
        dismissDialog()
        val bs = bottomSheet {
            message = getString(StringRes.identityCardNumber)
            initialValue = identityCardDataset.card ?: ""
            initialErrorText = identityCardDataset.initialErrorText
            inputType = 2
            onSave { value ->
                profileAnalytics.onProfileDialog("identityCard", true)
                if (identityCardDataset.card != value) {
                    viewModel.setIdentityCard(value)
                }
            }
            onDismiss {
                profileAnalytics.onDialogDismiss("identityCard")
            }
        }
        bs.commitDialog(parentFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

    /**
     * Fills the phone value. A null or blank number shows notSpecified; otherwise a plus sign is
     * prefixed before formatting, so "123" reaches the formatter as "+123". This row gets no click
     * listener.
     */
    private fun setPhone(phone: String?, phoneFormatter: PhoneFormatter) {
        if (phone.isNullOrBlank()) {
            binding.phoneValue.text = getString(StringRes.notSpecified)
        } else {
            binding.phoneValue.text = phoneFormatter.formatPhone("+${phone}", true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Titles are set and the six fixed rows are shown before any data arrives, so each row
        // appears with its label even before its stream emits.
        binding.phoneTitle.text = getString(StringRes.phone)
        binding.phonePanel.show()

        binding.fioTitle.text = getString(StringRes.fullName)
        binding.fioPanel.show()

        binding.sexTitle.text = getString(StringRes.gender)
        binding.sexPanel.show()

        binding.identityTitle.text = getString(StringRes.identityCard)
        binding.identityPanel.show()

        binding.birthTitle.text = getString(StringRes.birthday)
        binding.birthPanel.show()

        binding.emailTitle.text = getString(StringRes.email)
        binding.emailPanel.show()

        // Observers use viewLifecycleOwner so they are removed with the view and never touch a
        // binding from a destroyed view.
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            setProgressVisible(loading)
        }
        viewModel.refreshing.observe(viewLifecycleOwner) { visible ->
            binding.refreshProgress.setVisibilityState(visible)
        }
        // countryPhone carries the number first and the formatter second.
        viewModel.countryPhone.observe(viewLifecycleOwner) { item ->
            setPhone(item.first, item.second)
        }
        viewModel.personalInfo.observe(viewLifecycleOwner) { info ->
            updateBirthdayRow(info)
        }
        viewModel.profileFields.observe(viewLifecycleOwner) { field ->
            bindFioRow(field)
        }
        // contacts carries the gender key first and its display name second.
        viewModel.contacts.observe(viewLifecycleOwner) { item ->
            setSexField(item.first, item.second)
        }
        // The portrait stream feeds the identity card row through bindIdentityRow.
        viewModel.portrait.observe(viewLifecycleOwner) { document ->
            bindIdentityRow(document)
        }
        viewModel.portraitPhoto.observe(viewLifecycleOwner) { element ->
            bindPortraitPhoto(element)
        }
        viewModel.identityPhoto.observe(viewLifecycleOwner) { photo ->
            bindIdentityPhoto(photo)
        }
        viewModel.email.observe(viewLifecycleOwner) { email ->
            bindEmailRow(email)
        }
        viewModel.biometrics.observe(viewLifecycleOwner) { enabled ->
            setEmergencyRow(enabled)
        }
        viewModel.deleteAccountVisible.observe(viewLifecycleOwner) { visible ->
            setDocumentRowVisible(visible)
        }
        // A null message becomes "", which showDeleteProfileDialog treats as an unknown code and
        // answers with the unknown error snackbar.
        viewModel.message.observe(viewLifecycleOwner) {
            showDeleteProfileDialog(it.orEmpty())
        }
        viewModel.infoMessage.observe(viewLifecycleOwner) {
            showErrorDialog(it)
        }
        viewModel.loginOptions.observe(viewLifecycleOwner) {
            updateSecureLoginState(it.first, it.second)
        }
        // A FIO dataset opens the name editor directly; the birthday, identity and email resets
        // below simulate a click on their row through postClick.
        viewModel.profileReset.observe(viewLifecycleOwner) {
            showFioDataset(it)
        }
        viewModel.birthdayReset.observe(viewLifecycleOwner) {
            postClick(binding.birthPanel)
        }
        viewModel.phoneHint.observe(viewLifecycleOwner) {
            showSnackbar {
                setMessage(stringManager.getString(StringRes.phoneChangeMessage))
                setButton(stringManager.getString(StringRes.contactSupport)) {
                    showSupportDialog()
                }
            }
        }
        viewModel.identityReset.observe(viewLifecycleOwner) {
            postClick(binding.identityPanel)
        }
        viewModel.emailReset.observe(viewLifecycleOwner) {
            postClick(binding.emailPanel)
        }
        // confirmation carries a success flag first and a message second.
        viewModel.confirmation.observe(viewLifecycleOwner) { result ->
            onSaveResult(result.first, result.second)
        }
        viewModel.saveSuccess.observe(viewLifecycleOwner) {
            callbacks?.onCloseRequested()
        }
        viewModel.toastMessage.observe(viewLifecycleOwner) { messageSnack ->
            showSnackbarMessage(messageSnack)
        }
        // Throwables that are not Exceptions are wrapped, since onUnhandledException takes an
        // Exception.
        viewModel.error.observe(viewLifecycleOwner) { e ->
            onUnhandledException(e as? Exception ?: Exception(e))
        }

        // Upload states are collected in the view's lifecycle scope, so collection stops when the
        // view is destroyed. The data of each state is checked against the two UploadFileCode
        // values only to pick an analytics event; the progress bar is shown and hidden for any
        // code.
        uploadPassportManager.state
            .onEach { state ->
                when (state) {
                    is UploadState.Uploading -> {
                        val code = state.data
                        // Codes are compared by value. Data of another type casts to null and
                        // matches neither branch, so no analytics event is logged.
                        if ((code as? Banner.Field.UploadFileCode)?.value == Banner.Field.UploadFileCode.PortraitPhoto.value) {
                            profileAnalytics.onPortraitUploadStart()
                        } else if ((code as? Banner.Field.UploadFileCode)?.value == Banner.Field.UploadFileCode.IdentityCardPhoto.value) {
                            profileAnalytics.onIdCardUploadStart()
                        }
                        binding.progressLayout.progress.show()
                    }

                    is UploadState.Success -> {
                        val code = state.data
                        if ((code as? Banner.Field.UploadFileCode)?.value == Banner.Field.UploadFileCode.PortraitPhoto.value) {
                            profileAnalytics.onPortraitUploadSuccess()
                        } else if ((code as? Banner.Field.UploadFileCode)?.value == Banner.Field.UploadFileCode.IdentityCardPhoto.value) {
                            profileAnalytics.onIdCardUploadSuccess()
                        }
                        binding.progressLayout.progress.hide()
                        // Data that is not an UploadFileCode reaches setPhotoId as null, together
                        // with the uploaded file id.
                        viewModel.setPhotoId(state.data as? Banner.Field.UploadFileCode, state.fileId)
                    }

                    is UploadState.Failed -> {
                        val code = state.data
                        if ((code as? Banner.Field.UploadFileCode)?.value == Banner.Field.UploadFileCode.PortraitPhoto.value) {
                            profileAnalytics.onPortraitUploadError()
                        } else if ((code as? Banner.Field.UploadFileCode)?.value == Banner.Field.UploadFileCode.IdentityCardPhoto.value) {
                            profileAnalytics.onIdCardUploadError()
                        }
                        binding.progressLayout.progress.hide()
                        // Upload failures show the error's message in a snackbar instead of going
                        // through onUnhandledException.
                        showSnackbar {
                            setMessage(state.error.message)
                            setDuration(0)
                        }
                    }

                    else -> {}
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
        // init runs last, after every observer and the upload collector are attached, and gets the
        // bundle built by newInstance.
        viewModel.init(arguments)
    }

    // Clicks the row after the current layout pass, if it can be clicked at all
    private fun postClick(view: View?) {
        // A null view is ignored. The check reads the view's own enabled flag, not the row flags
        // computed by the binders. Posting defers the click until the view's message queue runs
        // it.
        if (view?.isEnabled == true) {
            view.post {
                view.callOnClick()
            }
        }
    }

    /**
     * Draws the full name row. The text is empty whenever an important part is blank, and
     * withoutPatronymic excuses a blank patronymic; otherwise the three parts are joined with
     * spaces. Example: surname "A" important with name "" important gives "", so notSpecified
     * shows. The row is locked only when all three parts are filled (the patronymic may instead be
     * waived) and none is editable.
     */
    private fun bindFioRow(fioDataset: FioDataset) {
        val surname = fioDataset.surname
        val name = fioDataset.name
        val patronymic = fioDataset.patronymic
        val withoutPatronymic = fioDataset.withoutPatronymic

        val display = if (surname.isImportant && surname.text.isBlank()
            ||
            name.isImportant && name.text.isBlank()
            ||
            patronymic.isImportant && patronymic.text.isBlank() && !withoutPatronymic
        ) {
            ""
        } else {
            StringExtension.joinIgnoreIfEmpty(
                " ",
                listOf(
                    surname.text,
                    name.text,
                    patronymic.text
                )
            )
        }

        val enabled = !(
                surname.text.isNotBlank() && !surname.isEditable
                        &&
                        name.text.isNotBlank() && !name.isEditable
                        &&
                        (patronymic.text.isNotBlank() || withoutPatronymic) && !patronymic.isEditable
                )

        binding.fioValue.text = display.ifBlank { getString(StringRes.notSpecified) }
        // The name row is forced visible on every emission.
        binding.fioPanel.isVisible = true
        binding.fioChevron.isVisible = enabled
        if (!enabled) {
            binding.fioValue.setTextColor(requireContext().resolveThemeAttr(AttrIds.textColorDisabled))
        } else {
            binding.fioValue.setTextColor(requireContext().resolveThemeAttr(AttrIds.primaryTextColor))
        }

        // An enabled row opens the editor with the field states captured here; a locked one shows
        // the support dialog.
        binding.fioPanel.setOnClickListener { v ->
            profileAnalytics.onFnClick()
            if (enabled) {
                updateFioPanel(fioDataset)
            } else {
                showSupportDialog()
            }
        }
    }

    /**
     * Opens the birthday date picker unless the activity is finishing. Unlike the other editors,
     * it does not dismiss an open dialog first, and it uses its own "datePicker" tag.
     * showEditViaSupportNotice is passed through to the dialog fragment.
     */
    private fun showBirthdayPicker(birthDay: String, showEditViaSupportNotice: Boolean) {
        if (activity?.isFinishing == true) {
            return
        }
        val fragment = BirthdayDialogFragment.newInstance(birthDay, showEditViaSupportNotice)
        fragment.setListener(object : BirthdayListener {
            override fun onCancel() {
                profileAnalytics.onProfileDialog("birthday", false)
            }

            override fun onDateSelected(year: Int, month: Int, day: Int) {
                profileAnalytics.onProfileDialog("birthday", true)
                // The listener reports year, month, day, but formatDate takes day, month, year.
                // Every chosen date is sent, even one equal to the current birthday.
                viewModel.setBirthday(AppUtils.formatDate(day, month, year))
            }

            override fun onDismiss() {
                profileAnalytics.onDialogDismiss("birthday")
            }
        })
        fragment.commitDialog(parentFragmentManager, "datePicker")
    }

    /**
     * Tells the user the field can only be changed through support. Close only logs. The write
     * button logs and starts a new support ticket carrying a fixed key and the localized
     * editProfileData label. The shown event is logged before the dialog is displayed.
     */
    private fun showSupportDialog() {
        val dialog = alertDialog {
            title = stringManager.getString(StringRes.editViaSupportTitle)
            message = stringManager.getString(StringRes.editViaSupportMessage)
            configureButtons {
                addDefaultButton(stringManager.getString(StringRes.close)) {
                    defaultDialogAnalytics.onDialogAction(ScreenEvent.SupportRequest.SupportRequestOption.SupportRequestClose)
                }
                addButton(stringManager.getString(StringRes.writeToSupport)) {
                    defaultDialogAnalytics.onDialogAction(
                        ScreenEvent.SupportRequest.SupportRequestOption.SupportRequestWrite
                    )
                    TicketActivity.startNewTicket(
                        requireContext(),
                        -1L,
                        KeyValue(
                            "1343",
                            stringManager.getString(StringRes.editProfileData),
                        ),
                        false
                    )
                }
            }
        }
        defaultDialogAnalytics.onDialogShown(ScreenEvent.SupportRequest)
        showDialogInFragment(dialog)
    }

    /**
     * Opens the full name editor unless the activity is finishing, after dismissing any current
     * dialog. FioPanel.newInstance takes the first name before the surname, while setFio takes the
     * surname first. It is shown through safeShow rather than commitDialog, under the shared tag.
     */
    private fun showFioEditor(
        surname: InputFieldState,
        firstName: InputFieldState,
        patronymic: InputFieldState,
        withoutPatronymic: Boolean
    ) {
        if (activity?.isFinishing == true) {
            return
        }
        dismissDialog()
        val fragment = FioPanel.newInstance(
            getString(StringRes.enterFullName),
            firstName, surname, patronymic,
            withoutPatronymic,
            true,
            getString(StringRes.done),
            object : FioPanel.Callbacks {
                override fun onSubmit(
                    enteredName: String,
                    enteredSurname: String,
                    enteredPatronymic: String,
                    enteredWithoutPatronymic: Boolean
                ) {
                    profileAnalytics.onProfileDialog("fio", true)
                    // A submit with all four values unchanged is logged but not sent. Example:
                    // only switching withoutPatronymic from false to true fails the last
                    // comparison, so setFio is called even with identical texts.
                    if (firstName.text == enteredName
                        && surname.text == enteredSurname
                        && patronymic.text == enteredPatronymic
                        && withoutPatronymic == enteredWithoutPatronymic
                    ) {
                        return
                    }
                    viewModel.setFio(
                        enteredSurname,
                        enteredName,
                        enteredPatronymic,
                        enteredWithoutPatronymic
                    )
                }

                override fun onDismiss() {
                    profileAnalytics.onDialogDismiss("fio")
                }
            })
        fragment.safeShow(parentFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

    private fun showSnackbarMessage(message: String) {
        showSnackbar {
            setMessage(message)
        }
    }

    /**
     * Opens the email bottom sheet unless the activity is finishing, after dismissing any dialog.
     * The prompt asks to enter or to change an email depending on whether one exists. Input is
     * limited to one line and checked with VALID_EMAIL. Save always logs but calls setEmail only
     * when the value differs from the current email.
     */
    private fun showEmailEditor(emailDataset: EmailDataset) {
        if (activity?.isFinishing == true) {
            return
        }
        dismissDialog()
        val hint: String = if (emailDataset.email.isBlank()) {
            getString(StringRes.enterEmail)
        } else {
            getString(StringRes.changeEmail)
        }

        val bs = bottomSheet {
            message = hint
            // bindEmailRow opens this sheet for a non-editable field only when the email is blank,
            // so the support note then goes with a first entry.
            description = if (!emailDataset.isEditable) stringManager.getString(StringRes.emailEditViaSupport) else ""
            button = stringManager.getString(StringRes.save)
            initialValue = emailDataset.email
            initialErrorText = emailDataset.initialErrorText
            inputType = 32
            inputChecks = listOf(Dialog2.EditTextDialog.InputCheck.VALID_EMAIL)
            maxLines = 1
            onSave { value ->
                profileAnalytics.onProfileDialog("email", true)
                if (emailDataset.email != value) {
                    viewModel.setEmail(value)
                }
            }
            onDismiss {
                profileAnalytics.onDialogDismiss("email")
            }
        }
        bs.commitDialog(parentFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

    /**
     * Draws the email row, which is enabled when no email is set or the field is editable. The
     * title and value views stay enabled in every case, and only the value color and chevron show
     * the lock. Example: an email with isEditable false grays the value, hides the chevron and
     * makes clicks open the support dialog.
     */
    private fun bindEmailRow(emailDataset: EmailDataset) {
        val enabled = emailDataset.email.isBlank() || emailDataset.isEditable
        binding.emailChevron.visibility = if (enabled) View.VISIBLE else View.GONE
        binding.emailTitle.isEnabled = true
        binding.emailValue.isEnabled = true
        if (!enabled) {
            binding.emailValue.setTextColor(requireContext().resolveThemeAttr(AttrIds.textColorDisabled))
        } else {
            binding.emailValue.setTextColor(requireContext().resolveThemeAttr(AttrIds.primaryTextColor))
        }
        binding.emailPanel.setOnClickListener { v ->
            profileAnalytics.onMail()
            if (enabled) {
                showEmailEditor(emailDataset)
            } else {
                showSupportDialog()
            }
        }
        binding.emailValue.text = emailDataset.email.ifBlank { getString(StringRes.notSpecified) }
        // The subscription row is shown only when an email is set; tapping anywhere on it toggles
        // the switch, which then fires the switch listener.
        binding.emailSubscriptionPanel.visibility = if (emailDataset.email.isBlank()) View.GONE else View.VISIBLE
        binding.emailSubscriptionPanel.setOnClickListener {
            binding.emailSubscriptionSwitch.toggle()
        }
        // The listener is removed before isChecked is set so this update neither logs analytics
        // nor calls setEmailSubscription; it is restored afterwards for user changes.
        binding.emailSubscriptionSwitch.setOnCheckedChangeListener(null)
        binding.emailSubscriptionSwitch.isChecked = emailDataset.isEmailSubscriptionEnabled
        binding.emailSubscriptionSwitch.setOnCheckedChangeListener { button, checked ->
            profileAnalytics.onMailStatusChanged(checked)
            viewModel.setEmailSubscription(checked)
        }
        // Like the identity row, openField opens the editor at once through a simulated click.
        if (emailDataset.openField) {
            postClick(binding.emailPanel)
        }
    }

    /**
     * Shows the emergency row only when the flag is true, and removes its listener when false. A
     * click dismisses any snackbar, then logs the emergency contact event and calls the host's
     * onDeleteRequested.
     */
    private fun setEmergencyRow(showEmergencyScreen: Boolean) {
        binding.emergencyPanel.setVisibilityState(showEmergencyScreen)
        if (showEmergencyScreen) {
            binding.emergencyPanel.setOnClickListener { view ->
                dismissSnackbar()
                // Click listeners already run on the main thread, where runOnUiThread executes the
                // block at once; with no activity attached, nothing after dismissSnackbar runs.
                activity?.runOnUiThread {
                    profileAnalytics.onEmergencyContact()
                    callbacks?.onDeleteRequested()
                }
            }
        } else {
            binding.emergencyPanel.setOnClickListener(null)
        }
    }

    /**
     * Picks the delete confirmation dialog for the given code and pairs it with its analytics
     * screen. "positiveBalance" shows only a message, and "neutralBalance" a title and a message;
     * in both, an entered code goes to confirmDeleteProfile and cancel is only logged. Any other
     * code, including "", shows the unknown error and returns before anything is committed or
     * logged.
     */
    private fun showDeleteProfileDialog(code: String) {
        dismissDialog()
        val (fragment, event) = when (code) {
            "positiveBalance" -> {
                DeleteProfileDialogFragment.newInstance(null, getString(StringRes.deleteProfilePositiveBalance))
                    .also { fragment ->
                        fragment.setCallbacks(object : DeleteProfileDialogFragment.Callbacks {
                            // This code parameter is the one typed into the dialog and shadows the
                            // outer code.
                            override fun onCodeEntered(code: String) {
                                defaultDialogAnalytics.onDialogAction(
                                    ScreenEvent.DeleteAccountMoneyCheck.DeleteAccountMoneyCheckOption.DeleteAccountMoneyCheckSend
                                )
                                viewModel.confirmDeleteProfile(code)
                            }

                            override fun onDeleteCancelled() {
                                defaultDialogAnalytics.onDialogAction(
                                    ScreenEvent.DeleteAccountMoneyCheck.DeleteAccountMoneyCheckOption.DeleteAccountMoneyCheckCancel
                                )
                            }
                        })
                    } to ScreenEvent.DeleteAccountMoneyCheck
            }

            "neutralBalance" -> {
                DeleteProfileDialogFragment.newInstance(
                    getString(StringRes.deleteProfileConfirmTitle),
                    getString(StringRes.deleteProfileConfirmMessage)
                ).also { fragment ->
                    fragment.setCallbacks(object : DeleteProfileDialogFragment.Callbacks {
                        override fun onCodeEntered(code: String) {
                            defaultDialogAnalytics.onDialogAction(
                                ScreenEvent.DeleteAccountConfirm.DeleteAccountConfirmOption.DeleteAccountConfirmSend
                            )
                            viewModel.confirmDeleteProfile(code)
                        }

                        override fun onDeleteCancelled() {
                            defaultDialogAnalytics.onDialogAction(
                                ScreenEvent.DeleteAccountConfirm.DeleteAccountConfirmOption.DeleteAccountConfirmCancel
                            )
                        }
                    })
                } to ScreenEvent.DeleteAccountConfirm
            }

            else -> {
                showUnknownError()
                return
            }
        }
        // The shown event is logged only after the dialog is committed.
        fragment.commitDialog(parentFragmentManager, "FRAGMENT_DIALOG_TAG")
        defaultDialogAnalytics.onDialogShown(event)
    }

    private fun showUnknownError() {
        showSnackbar {
            setMessage(getString(StringRes.unknownError))
        }
    }

    /**
     * A blank message shows no snackbar. A success also calls onSaveCompleted, whether or not a
     * message was shown.
     */
    private fun onSaveResult(isSuccess: Boolean, message: String) {
        val messageSnack = message.ifBlank { null }
        if (messageSnack != null) {
            showSnackbar {
                setMessage(messageSnack)
            }
        }
        if (isSuccess) {
            callbacks?.onSaveCompleted()
        }
    }

    /**
     * When show is false, hides the secure login row and returns early, leaving any earlier
     * listener in place. Otherwise it shows the on or off status and opens the settings screen on
     * a debounced click.
     */
    private fun updateSecureLoginState(show: Boolean, connected: Boolean) {
        binding.secureLoginPanel.isVisible = show
        if (!show) {
            return
        }
        binding.secureLoginStatus.text =
            stringManager.getString(if (connected) StringRes.secureLoginOn else StringRes.secureLoginOff)
        binding.secureLoginPanel.setOnDebouncedClickListener {
            secureLoginLauncher.launch(Intent(requireActivity(), SecureLoginSettingsActivity::class.java))
        }
    }

    private fun onSecureLoginResult(result: ActivityResult) {
        // Reloads whatever the settings screen returned, unlike onCameraResult, which needs
        // RESULT_OK.
        viewModel.displayProfile()
    }

    /**
     * Handles cpfLauncher results; a cancelled or failed CPF screen leaves the profile as it is.
     */
    private fun onCameraResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.displayProfile()
        }
    }

    /**
     * Sets the delete account row's visibility and sets its listener even when the row is hidden.
     * A click logs and shows a yes/no prompt: yes is the default button and calls
     * requestDeleteProfile, and no is only logged.
     */
    private fun setDocumentRowVisible(show: Boolean) {
        binding.deleteAccountPanel.isVisible = show
        binding.deleteAccountPanel.setOnClickListener { view ->
            val dialog = alertDialog {
                title = stringManager.getString(StringRes.deleteAccountTitle)
                message = stringManager.getString(StringRes.deleteAccountMessage)
                configureButtons {
                    addDefaultButton(stringManager.getString(StringRes.yes)) {
                        defaultDialogAnalytics.onDialogAction(
                            ScreenEvent.DeleteAccount.DeleteAccountOption.DeleteAccountYes
                        )
                        viewModel.requestDeleteProfile()
                    }
                    addButton(getString(StringRes.no)) {
                        defaultDialogAnalytics.onDialogAction(
                            ScreenEvent.DeleteAccount.DeleteAccountOption.DeleteAccountNo
                        )
                    }
                }
            }
            defaultDialogAnalytics.onDialogShown(ScreenEvent.DeleteAccount)
            showDialogInFragment(dialog)
        }
    }

    /**
     * Shows the message with retry as the only button, which is handed to the host through
     * onRetryRequested.
     */
    private fun showErrorDialog(message: String) {
        val dialog = alertDialog {
            this.message = message
            configureButtons {
                addButton(stringManager.getString(StringRes.retry)) {
                    callbacks?.onRetryRequested()
                }
            }
        }
        showDialogInFragment(dialog)
    }

    /**
     * Runs the base handling, logs the error, then hides progress, which also tells the host that
     * loading stopped. A DeleteProfileException shows its own message, or deleteProfileError when
     * that message is null or blank; any other error shows its message as is, which may be null.
     */
    override fun onUnhandledException(e: Exception?) {
        super.onUnhandledException(e)

        logSevereError(e)

        setProgressVisible(false)

        when (e) {
            is DeleteProfileException -> {
                val errorMessage = e.message?.ifBlank { null } ?: getString(StringRes.deleteProfileError)
                showSnackbar {
                    setMessage(errorMessage)
                    setDuration(0)
                }
            }
            else -> {
                showSnackbar {
                    setMessage(e?.message)
                    setDuration(0)
                }
            }
        }
    }

    /**
     * Drives the progress bar and the host's loading state together. Upload states touch the bar
     * directly, so the host is not told about uploads.
     */
    private fun setProgressVisible(show: Boolean) {
        if (show) {
            binding.progressLayout.progress.show()
        } else {
            binding.progressLayout.progress.hide()
        }

        callbacks?.onLoadingChanged(show)
    }

    /**
     * Opens the gender picker unless the activity is finishing, after dismissing any dialog, and
     * commits it under the shared tag.
     */
    private fun showGenderPanel(sex: String?) {
        if (activity?.isFinishing == true) {
            return
        }
        dismissDialog()
        val fragment =
            GenderPanel.create(sex, object : GenderPanel.GenderCallbacks {
                // Kept per panel instance, so a dismiss after a selection is not logged as an
                // unfinished dialog, while a dismiss without one is.
                private var selected = false

                override fun onGenderSelected(key: String, name: String) {
                    selected = true
                    profileAnalytics.onProfileDialog("sex", true)
                    // Every selection is sent, even one equal to the current gender.
                    viewModel.setSex(key, name)
                }

                override fun onDismiss() {
                    if (!selected) {
                        profileAnalytics.onProfileDialog("sex", false)
                    }
                }
            })
        fragment.commitDialog(parentFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

    /**
     * Binds the gender row, which is always enabled. A click opens the picker with the current
     * key, and the value shows notSpecified when the display name is null or blank.
     */
    private fun setSexField(sex: String?, sexName: String?) {
        binding.sexTitle.isEnabled = true
        binding.sexValue.isEnabled = true
        binding.sexPanel.setOnClickListener { view ->
            profileAnalytics.onSex()
            showGenderPanel(sex)
        }
        binding.sexValue.text = if (sexName.isNullOrBlank()) getString(StringRes.notSpecified) else sexName
    }

    companion object {
        /**
         * Builds the fragment and its arguments. The extras are copied first and the uri, possibly
         * null, is stored under "extraUri", replacing any extra with that key. The callbacks go
         * onto the instance instead of the bundle, so a fragment the system recreates from its
         * arguments has none.
         */
        fun newInstance(
            extras: Bundle?,
            uri: Uri?,
            callbacks: ProfileCallbacks?
        ): ProfileFragment {
            val fragment = ProfileFragment()
            fragment.callbacks = callbacks

            val arguments = Bundle()
            if (extras != null) {
                arguments.putAll(extras)
            }
            arguments.putParcelable("extraUri", uri)
            fragment.arguments = arguments
            return fragment
        }
    }
}
