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
import analytics.ProfileAnalytics
import app.profile2.Banner
import com.priravik.priravik.feature.biometrics.settings.SecureLoginSettingsActivity
import com.priravik.priravik.feature.cpf.CPFActivity
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.struct.InputFieldState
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
import dialogs.defaultDialog
import dialogs.editTextBottomSheetDialog
import app.dialog3.ScreenEvent
import extensions.commitDialog
import extensions.getColorFromAttr
import extensions.hide
import extensions.setOnDebouncedClickListener
import extensions.setVisibilityState
import extensions.show
import extensions.showDialogInFragment
import id.AttrIds
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.logging3.logSevereError
import passport.upload.UploadPassportManager
import passport.upload.UploadState
import phoneformatter.PhoneFormatter
import resources.StringRes
import app.linkitems.KeyValue
import dialog.EditTextDialog

class ProfileFragment : ProfileFragmentBase() {

    private val viewModel: ProfileFragmentViewModel by viewModels()

    private var callbacks: ProfileCallbacks? = null

    @Inject
    lateinit var profileAnalytics: ProfileAnalytics

    @Inject
    lateinit var defaultDialogAnalytics: DialogAnalyticsListener

    @Inject
    lateinit var uploadPassportManager: UploadPassportManager

    /**
     * Both launchers are property initializers so they are registered before the fragment is
     * created, as the Activity Result API requires. A CPF result refreshes the profile only on
     * RESULT_OK.
     */
    private val cpfLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onCameraResult)
    private val secureLoginLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onSecureLoginResult)

    private lateinit var binding: ProfileBinding

    override fun getContentView(): View? {
        return binding.content
    }

    interface ProfileCallbacks {
        fun onSaveCompleted()
        fun onCloseRequested()
        fun onRetryRequested()
        fun onLoadingChanged(loading: Boolean)
        fun onDeleteRequested()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The upload manager is tied to this fragment in onAttach, before the fragment is created.
        // Its results are delivered within the fragment's lifecycleScope.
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
        // callbacks is assigned only in newInstance, so it stays null once the first view is
        // destroyed.
        callbacks = null
    }

    override fun onDetach() {
        super.onDetach()
        // Cached upload files are cleared when the fragment leaves its host.
        uploadPassportManager.clearCache(requireContext())
    }

    private fun updateBirthdayRow(data: BirthdayDataset) {
        val emptyField = data.birthday.isBlank()
        // An empty birthday can always be set once. A filled one is editable only when
        // data.editable is true, and otherwise the click leads to the support dialog.
        val enabled = emptyField || data.editable
        binding.birthTitle.isEnabled = enabled
        binding.birthValue.isEnabled = enabled
        binding.birthChevron.visibility = if (enabled) View.VISIBLE else View.GONE
        if (!enabled) {
            binding.birthValue.setTextColor(requireContext().getColorFromAttr(AttrIds.textColorDisabled))
        }
        binding.birthValue.text = data.birthday.ifBlank { getString(StringRes.notSpecified) }
        binding.birthPanel.setOnClickListener { v ->
            profileAnalytics.trackBirthdayClick()
            if (enabled) {
                // When the field is empty but not editable, the picker is asked to show the notice
                // that later changes go through support.
                showBirthdayPicker(data.birthday, !data.editable)
            } else {
                showSupportDialog()
            }
        }
    }

    private fun showFioDataset(data: FioDataset?) {
        if (data == null) {
            // A null dataset means the name was reset, so the panel is clicked to open the editor
            // again.
            postClick(binding.fioPanel)
        } else {
            updateFioPanel(data)
        }
    }

    private fun updateFioPanel(fioDataset: FioDataset) {
        // fioPanel is made visible in bindFioRow, so this check only skips the editor before the
        // row has been bound.
        if (binding.fioPanel.isVisible) {
            showFioEditor(
                fioDataset.surname,
                fioDataset.firstName,
                fioDataset.patronymic,
                fioDataset.withoutPatronymic
            )
        }
    }

    private fun bindIdentityRow(identityCardDataset: IdentityCardDataset) {
        // A null card hides the row completely. A blank card shows the row with the not-specified
        // text and keeps it enabled.
        val hasValue = identityCardDataset.card != null
        val emptyField = identityCardDataset.card.isNullOrBlank()
        val enabled = emptyField || identityCardDataset.editable
        if (hasValue) {
            binding.identityValue.text =
                (identityCardDataset.card ?: "").ifEmpty { getString(StringRes.notSpecified) }
            if (!enabled) {
                binding.identityValue.setTextColor(requireContext().getColorFromAttr(AttrIds.textColorDisabled))
            }
            binding.identityPanel.setOnClickListener { v ->
                profileAnalytics.trackIdentityClick()
                if (enabled) {
                    if (identityCardDataset.needCheckCpf) {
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
        // openField opens the editor automatically, and only when the row is enabled (see
        // postClick).
        if (identityCardDataset.openField) {
            postClick(binding.identityPanel)
        }
    }

    private fun bindPortraitPhoto(dataset: UploadFileDataset) {
        val visible = dataset.visible
        val editable = dataset.editable
        val filled = dataset.filled
        if (visible) {
            binding.portraitPhotoTitle.text = dataset.title
            binding.portraitPhotoStatus.text = dataset.subtitle
            // The status is greyed only for a filled, locked file. Otherwise the primary colour is
            // restored because rows are rebound.
            if (filled && !editable) {
                binding.portraitPhotoStatus.setTextColor(requireContext().getColorFromAttr(AttrIds.textColorDisabled))
            } else {
                binding.portraitPhotoStatus.setTextColor(requireContext().getColorFromAttr(AttrIds.textColorPrimary))
            }
            binding.portraitPhotoPanel.setOnClickListener { v ->
                if (!filled || editable) {
                    profileAnalytics.trackPortraitPhotoClick()
                    uploadPassportManager.launchCamera(
                        requireContext(),
                        true,
                        dataset.fieldName,
                        dataset.code
                    ) { profileAnalytics.trackPortraitPhotoCancel() }
                } else {
                    showSupportDialog()
                }
            }
        }
        // The chevron follows editable alone, so an unfilled non-editable slot opens the camera
        // but shows no chevron.
        binding.portraitPhotoChevron.visibility = if (editable) View.VISIBLE else View.GONE
        binding.portraitPhotoPanel.isVisible = visible
    }

    private fun bindIdentityPhoto(dataset: UploadFileDataset) {
        val visible = dataset.visible
        val editable = dataset.editable
        val filled = dataset.filled
        if (visible) {
            binding.identityCardPhotoTitle.text = dataset.title
            binding.identityCardPhotoStatus.text = dataset.subtitle
            // The status is greyed only for a filled, locked file. Otherwise the primary colour is
            // restored because rows are rebound.
            if (filled && !editable) {
                binding.identityCardPhotoStatus.setTextColor(requireContext().getColorFromAttr(AttrIds.textColorDisabled))
            } else {
                binding.identityCardPhotoStatus.setTextColor(requireContext().getColorFromAttr(AttrIds.textColorPrimary))
            }
            binding.identityCardPhotoPanel.setOnClickListener { v ->
                if (!filled || editable) {
                    profileAnalytics.trackIdentityPhotoClick()
                    uploadPassportManager.launchCamera(
                        requireContext(),
                        false,
                        dataset.fieldName,
                        dataset.code
                    ) { profileAnalytics.trackIdentityPhotoCancel() }
                } else {
                    showSupportDialog()
                }
            }
        }
        // The chevron follows editable alone, so an unfilled non-editable slot opens the camera
        // but shows no chevron.
        binding.identityCardPhotoChevron.visibility = if (editable) View.VISIBLE else View.GONE
        binding.identityCardPhotoPanel.isVisible = visible
    }

    private fun showIdentityEditor(identityCardDataset: IdentityCardDataset) {
        // No dialog is committed while the activity is finishing.
        if (activity?.isFinishing == true) {
            return
        }
        // The previous dialog is closed first, so only one editor is open under the shared dialog
        // tag.
        dismissDialog()
        val bs = editTextBottomSheetDialog {
            setTitle(getString(StringRes.identityCardNumber))
            setInitialValue(identityCardDataset.card ?: "")
            setInitialErrorText(identityCardDataset.initialErrorText)
            setInputType(2)
            setOnClick { value ->
                profileAnalytics.trackFieldEdit("identityCard", true)
                // The edit is always tracked, but the view model is called only when the value
                // changed.
                if (identityCardDataset.card != value) {
                    viewModel.setIdentityCard(value)
                }
            }
            setOnDismiss {
                profileAnalytics.trackFieldDismissed("identityCard")
            }
        }
        commitDialog(bs, parentFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

    private fun setPhone(phone: String?, phoneFormatter: PhoneFormatter) {
        if (phone.isNullOrBlank()) {
            binding.phoneValue.text = getString(StringRes.notSpecified)
        } else {
            // The phone is held without a leading plus, which is added before formatting. For
            // example, "15551234567" is formatted as "+15551234567".
            binding.phoneValue.text = phoneFormatter.formatPhone("+${phone}", true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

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

        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            setProgressVisible(loading)
        }
        viewModel.refreshing.observe(viewLifecycleOwner) { visible ->
            binding.refreshProgress.setVisibilityState(visible)
        }
        viewModel.countryPhone.observe(viewLifecycleOwner) { item ->
            setPhone(item.first, item.second)
        }
        viewModel.personalInfo.observe(viewLifecycleOwner) { info ->
            updateBirthdayRow(info)
        }
        viewModel.profileFields.observe(viewLifecycleOwner) { field ->
            bindFioRow(field)
        }
        viewModel.sex.observe(viewLifecycleOwner) { item ->
            setSexField(item.first, item.second)
        }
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
        viewModel.message.observe(viewLifecycleOwner) {
            showDeleteProfileDialog(it)
        }
        viewModel.infoMessage.observe(viewLifecycleOwner) {
            showErrorDialog(it)
        }
        viewModel.loginOptions.observe(viewLifecycleOwner) {
            updateSecureLoginState(it.first, it.second)
        }
        viewModel.profileReset.observe(viewLifecycleOwner) {
            showFioDataset(it)
        }
        viewModel.birthdayReset.observe(viewLifecycleOwner) {
            postClick(binding.birthPanel)
        }
        viewModel.phoneHint.observe(viewLifecycleOwner) {
            showSnack {
                setMessage(localizedContext().getString(StringRes.phoneChangeMessage))
                setAction(localizedContext().getString(StringRes.contactSupport)) {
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
        viewModel.confirmation.observe(viewLifecycleOwner) { result ->
            onSaveResult(result.first, result.second)
        }
        viewModel.saveSuccess.observe(viewLifecycleOwner) {
            callbacks?.onCloseRequested()
        }
        viewModel.toastMessage.observe(viewLifecycleOwner) { messageSnack ->
            showSnackbarMessage(messageSnack)
        }
        viewModel.error.observe(viewLifecycleOwner) { e ->
            restartIfNeeded(e as? Exception ?: Exception(e))
        }

        uploadPassportManager.state
            .onEach { state ->
                when (state) {
                    is UploadState.Uploading -> {
                        val code = state.data
                        // Upload events are matched by the numeric code of the file type. Data of
                        // any other type records no analytics but still drives the progress
                        // indicator.
                        if ((code as? Banner.Upload.UploadFileCode)?.code == Banner.Upload.UploadFileCode.Portrait.code) {
                            profileAnalytics.trackPortraitUploading()
                        } else if ((code as? Banner.Upload.UploadFileCode)?.code == Banner.Upload.UploadFileCode.IdentityCard.code) {
                            profileAnalytics.trackIdentityUploading()
                        }
                        binding.progressLayout.progress.show()
                    }

                    is UploadState.Success -> {
                        val code = state.data
                        if ((code as? Banner.Upload.UploadFileCode)?.code == Banner.Upload.UploadFileCode.Portrait.code) {
                            profileAnalytics.trackPortraitUploaded()
                        } else if ((code as? Banner.Upload.UploadFileCode)?.code == Banner.Upload.UploadFileCode.IdentityCard.code) {
                            profileAnalytics.trackIdentityUploaded()
                        }
                        binding.progressLayout.progress.hide()
                        // setPhotoId receives null when the event data is not an UploadFileCode.
                        viewModel.setPhotoId(state.data as? Banner.Upload.UploadFileCode, state.fileId)
                    }

                    is UploadState.Failed -> {
                        val code = state.data
                        if ((code as? Banner.Upload.UploadFileCode)?.code == Banner.Upload.UploadFileCode.Portrait.code) {
                            profileAnalytics.trackPortraitUploadFailed()
                        } else if ((code as? Banner.Upload.UploadFileCode)?.code == Banner.Upload.UploadFileCode.IdentityCard.code) {
                            profileAnalytics.trackIdentityUploadFailed()
                        }
                        binding.progressLayout.progress.hide()
                        showSnack {
                            setMessage(state.error.message)
                            setDuration(0)
                        }
                    }

                    else -> {}
                }
            }
            .launchIn(lifecycleScope)
        // Every observer and the upload collector are registered before init runs, so nothing init
        // emits is missed.
        viewModel.init(arguments)
    }

    // Clicks the row after the current layout pass, if it can be clicked at all
    private fun postClick(view: View?) {
        // A null or disabled view is ignored. post defers the click until the current layout pass,
        // after the click listener bound just before has been installed.
        if (view?.isEnabled == true) {
            view.post {
                view.callOnClick()
            }
        }
    }

    private fun bindFioRow(fioDataset: FioDataset) {
        val surname = fioDataset.surname
        val name = fioDataset.firstName
        val patronymic = fioDataset.patronymic
        val withoutPatronymic = fioDataset.withoutPatronymic

        // The display text is empty when any important part is blank. A blank important patronymic
        // is allowed when withoutPatronymic is set. For example, a blank important first name
        // gives "" here, and the row then shows the not-specified text.
        val display = if (surname.important && surname.text.isBlank()
            ||
            name.important && name.text.isBlank()
            ||
            patronymic.important && patronymic.text.isBlank() && !withoutPatronymic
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

        // The row is locked only when all three parts are filled and none is editable. A
        // patronymic counts as filled when withoutPatronymic is set. Any blank or editable part
        // keeps the row enabled.
        val enabled = !(
                surname.text.isNotBlank() && !surname.isEditable
                        &&
                        name.text.isNotBlank() && !name.isEditable
                        &&
                        (patronymic.text.isNotBlank() || withoutPatronymic) && !patronymic.isEditable
                )

        binding.fioValue.text = display.ifBlank { getString(StringRes.notSpecified) }
        // The name row is always shown once data arrives.
        binding.fioPanel.isVisible = true
        binding.fioChevron.isVisible = enabled
        if (!enabled) {
            binding.fioValue.setTextColor(requireContext().getColorFromAttr(AttrIds.textColorDisabled))
        }

        binding.fioPanel.setOnClickListener { v ->
            profileAnalytics.trackFioClick()
            if (enabled) {
                updateFioPanel(fioDataset)
            } else {
                showSupportDialog()
            }
        }
    }

    private fun showBirthdayPicker(birthDay: String, showEditViaSupportNotice: Boolean) {
        if (activity?.isFinishing == true) {
            return
        }
        val fragment = BirthdayDialogFragment.newInstance(birthDay, showEditViaSupportNotice)
        fragment.setListener(object : BirthdayListener {
            override fun onCancel() {
                profileAnalytics.trackFieldEdit("birthday", false)
            }

            override fun onDateSelected(year: Int, month: Int, day: Int) {
                profileAnalytics.trackFieldEdit("birthday", true)
                // The listener reports year, month, day, while formatDate takes day, month, year.
                viewModel.setBirthday(AppUtils.formatDate(day, month, year))
            }

            override fun onDismiss() {
                profileAnalytics.trackFieldDismissed("birthday")
            }
        })
        fragment.safeShow(parentFragmentManager, "datePicker")
    }

    private fun showSupportDialog() {
        val dialog = defaultDialog {
            setTitle(localizedContext().getString(StringRes.editViaSupportTitle))
            setMessage(localizedContext().getString(StringRes.editViaSupportMessage))
            buttons {
                addDefaultButton(localizedContext().getString(StringRes.close)) {
                    defaultDialogAnalytics.onDialogAction(ScreenEvent.SupportRequest.SupportRequestOption.SupportRequestClose)
                }
                addButton(localizedContext().getString(StringRes.writeToSupport)) {
                    defaultDialogAnalytics.onDialogAction(
                        ScreenEvent.SupportRequest.SupportRequestOption.SupportRequestWrite
                    )
                    TicketActivity.start(
                        requireContext(),
                        -1L,
                        KeyValue(
                            "1343",
                            localizedContext().getString(StringRes.editProfileData),
                        ),
                        false
                    )
                }
            }
        }
        // The dialog is recorded as shown before it is actually displayed.
        defaultDialogAnalytics.onDialogShown(ScreenEvent.SupportRequest)
        showDialogInFragment(dialog)
    }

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
        // FioPanel takes the first name before the surname, which is the reverse of this method's
        // parameter order.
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
                    profileAnalytics.trackFieldEdit("fio", true)
                    // Submitting unchanged values records the edit but does not call setFio.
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
                    profileAnalytics.trackFieldDismissed("fio")
                }
            })
        fragment.safeShow(parentFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

    private fun showSnackbarMessage(message: String) {
        showSnack {
            setMessage(message)
        }
    }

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

        val bs = editTextBottomSheetDialog {
            setTitle(hint)
            // The support notice appears only for a non-editable address. The editor still opens
            // in that case when the address is empty.
            setDescription(if (!emailDataset.editable) localizedContext().getString(StringRes.emailEditViaSupport) else "")
            setButton(localizedContext().getString(StringRes.save))
            setInitialValue(emailDataset.email)
            setInitialErrorText(emailDataset.initialErrorText)
            setInputType(32)
            setInputChecks(listOf(EditTextDialog.Validation.InputCheck.VALID_EMAIL))
            setMaxLines(1)
            setOnClick { value ->
                profileAnalytics.trackFieldEdit("email", true)
                // The edit is always tracked, but the view model is called only when the address
                // changed.
                if (emailDataset.email != value) {
                    viewModel.setEmail(value)
                }
            }
            setOnDismiss {
                profileAnalytics.trackFieldDismissed("email")
            }
        }
        commitDialog(bs, parentFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

    private fun bindEmailRow(emailDataset: EmailDataset) {
        // A blank address can always be entered. A filled one can be changed only if editable, and
        // otherwise the click opens support.
        val enabled = emailDataset.email.isBlank() || emailDataset.editable
        binding.emailChevron.visibility = if (enabled) View.VISIBLE else View.GONE
        // Unlike the birthday row, the title and value stay enabled even when the row is locked.
        binding.emailTitle.isEnabled = true
        binding.emailValue.isEnabled = true
        if (!enabled) {
            binding.emailValue.setTextColor(requireContext().getColorFromAttr(AttrIds.textColorDisabled))
        }
        binding.emailPanel.setOnClickListener { v ->
            profileAnalytics.trackEmailClick()
            if (enabled) {
                showEmailEditor(emailDataset)
            } else {
                showSupportDialog()
            }
        }
        binding.emailValue.text = emailDataset.email.ifBlank { getString(StringRes.notSpecified) }
        // Subscription settings are hidden until an address exists.
        binding.emailSubscriptionPanel.visibility = if (emailDataset.email.isBlank()) View.GONE else View.VISIBLE
        binding.emailSubscriptionPanel.setOnClickListener {
            binding.emailSubscriptionSwitch.toggle()
        }
        // The listener is detached before isChecked is set, so restoring the stored state does not
        // fire analytics or call setEmailSubscription. It is attached again only after the value
        // is in place.
        binding.emailSubscriptionSwitch.setOnCheckedChangeListener(null)
        binding.emailSubscriptionSwitch.isChecked = emailDataset.subscriptionEnabled
        binding.emailSubscriptionSwitch.setOnCheckedChangeListener { button, checked ->
            profileAnalytics.trackEmailSubscriptionChanged(checked)
            viewModel.setEmailSubscription(checked)
        }
        // openField opens the editor automatically, and only when the row is enabled.
        if (emailDataset.openField) {
            postClick(binding.emailPanel)
        }
    }

    private fun setEmergencyRow(showEmergencyScreen: Boolean) {
        binding.emergencyPanel.setVisibilityState(showEmergencyScreen)
        if (showEmergencyScreen) {
            binding.emergencyPanel.setOnClickListener { view ->
                dismissSnackbar()
                activity?.runOnUiThread {
                    profileAnalytics.trackEmergencyConfirmed()
                    callbacks?.onDeleteRequested()
                }
            }
        } else {
            // The listener is cleared while hidden, so a stale row cannot start a deletion.
            binding.emergencyPanel.setOnClickListener(null)
        }
    }

    private fun showDeleteProfileDialog(code: String) {
        dismissDialog()
        // The when yields the dialog together with the analytics event that is logged after it is
        // shown. An unknown code shows a generic error and returns without showing or tracking
        // anything.
        val (fragment, event) = when (code) {
            "positiveBalance" -> {
                // The positive-balance case has no title, only a warning message.
                DeleteProfileDialogFragment.newInstance(null, getString(StringRes.deleteProfilePositiveBalance))
                    .also { fragment ->
                        fragment.setCallbacks(object : DeleteProfileDialogFragment.Callbacks {
                            override fun onConfirm(code: String) {
                                defaultDialogAnalytics.onDialogAction(
                                    ScreenEvent.DeleteAccountMoneyCheck.DeleteAccountMoneyCheckOption.DeleteAccountMoneyCheckSend
                                )
                                viewModel.confirmDeleteProfile(code)
                            }

                            override fun onCancel() {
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
                        override fun onConfirm(code: String) {
                            defaultDialogAnalytics.onDialogAction(
                                ScreenEvent.DeleteAccountConfirm.DeleteAccountConfirmOption.DeleteAccountConfirmSend
                            )
                            viewModel.confirmDeleteProfile(code)
                        }

                        override fun onCancel() {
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
        fragment.safeShow(parentFragmentManager, "FRAGMENT_DIALOG_TAG")
        // The dialog is recorded as shown only after it has been handed to the fragment manager.
        defaultDialogAnalytics.onDialogShown(event)
    }

    private fun onSaveResult(isSuccess: Boolean, message: String) {
        // A blank message shows no snackbar, but a successful save still notifies the callbacks.
        val messageSnack = message.ifBlank { null }
        if (messageSnack != null) {
            showSnack {
                setMessage(messageSnack)
            }
        }
        if (isSuccess) {
            callbacks?.onSaveCompleted()
        }
    }

    private fun updateSecureLoginState(show: Boolean, connected: Boolean) {
        binding.secureLoginPanel.isVisible = show
        // When hidden, the status text and click listener are left as they were.
        if (!show) {
            return
        }
        binding.secureLoginStatus.text =
            localizedContext().getString(if (connected) StringRes.secureLoginOn else StringRes.secureLoginOff)
        binding.secureLoginPanel.setOnDebouncedClickListener {
            secureLoginLauncher.launch(Intent(requireActivity(), SecureLoginSettingsActivity::class.java))
        }
    }

    private fun onSecureLoginResult(result: ActivityResult) {
        // Any result, including a cancel, reloads the profile, because the secure-login state may
        // have changed.
        viewModel.displayProfile()
    }

    private fun onCameraResult(result: ActivityResult) {
        // Only a completed CPF check reloads the profile.
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.displayProfile()
        }
    }

    private fun setDocumentRowVisible(show: Boolean) {
        binding.deleteAccountPanel.isVisible = show
        // The listener is installed whether or not the row is visible. Confirming here only
        // requests deletion. The balance-specific confirmation arrives later through
        // viewModel.message.
        binding.deleteAccountPanel.setOnClickListener { view ->
            val dialog = defaultDialog {
                setTitle(localizedContext().getString(StringRes.deleteAccountTitle))
                setMessage(localizedContext().getString(StringRes.deleteAccountMessage))
                buttons {
                    addDefaultButton(localizedContext().getString(StringRes.yes)) {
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

    private fun showErrorDialog(message: String) {
        val dialog = defaultDialog {
            setMessage(message)
            buttons {
                addButton(localizedContext().getString(StringRes.retry)) {
                    callbacks?.onRetryRequested()
                }
            }
        }
        showDialogInFragment(dialog)
    }

    override fun restartIfNeeded(e: Exception?) {
        // The base handling runs first. After that the error is logged, progress is cleared and
        // callbacks are told loading stopped.
        super.restartIfNeeded(e)

        logSevereError(e)

        setProgressVisible(false)

        when (e) {
            is DeleteProfileException -> {
                // A null or blank message from the delete flow falls back to the generic
                // delete-error text.
                val errorMessage = e.message?.ifBlank { null } ?: getString(StringRes.deleteProfileError)
                showSnack {
                    setMessage(errorMessage)
                    setDuration(0)
                }
            }
            else -> {
                showSnack {
                    // Any other error shows its own message, which may be null.
                    setMessage(e?.message)
                    setDuration(0)
                }
            }
        }
    }

    private fun setProgressVisible(show: Boolean) {
        if (show) {
            binding.progressLayout.progress.show()
        } else {
            binding.progressLayout.progress.hide()
        }

        // Callbacks are notified on every change, including the forced stop after an error.
        callbacks?.onLoadingChanged(show)
    }

    private fun showGenderPanel(sex: String?) {
        if (activity?.isFinishing == true) {
            return
        }
        dismissDialog()
        val fragment =
            GenderPanel.newInstance(sex, object : GenderPanel.GenderCallbacks {
                // The flag is kept per panel instance, so a dismiss that follows a selection is
                // not recorded as a cancel.
                private var selected = false

                override fun onGenderSelected(key: String, name: String) {
                    selected = true
                    profileAnalytics.trackFieldEdit("sex", true)
                    viewModel.setSex(key, name)
                }

                override fun onDismiss() {
                    // A dismiss without a selection is recorded as an abandoned edit.
                    if (!selected) {
                        profileAnalytics.trackFieldEdit("sex", false)
                    }
                }
            })
        fragment.safeShow(parentFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

    private fun setSexField(sex: String?, sexName: String?) {
        binding.sexTitle.isEnabled = true
        binding.sexValue.isEnabled = true
        binding.sexPanel.setOnClickListener { view ->
            profileAnalytics.trackSexClick()
            showGenderPanel(sex)
        }
        binding.sexValue.text = if (sexName.isNullOrBlank()) getString(StringRes.notSpecified) else sexName
    }

    companion object {
        fun newInstance(
            extras: Bundle?,
            uri: Uri?,
            callbacks: ProfileCallbacks?
        ): ProfileFragment {
            val fragment = ProfileFragment()
            // callbacks is kept only in this field and not in arguments. A fragment the system
            // recreates from its arguments starts with null callbacks, and every use below is
            // null-safe.
            fragment.callbacks = callbacks

            val arguments = Bundle()
            if (extras != null) {
                arguments.putAll(extras)
            }
            // The URI is put after the extras, so it replaces any "extraUri" key that came with
            // them. A null URI is still stored under the key.
            arguments.putParcelable("extraUri", uri)
            fragment.arguments = arguments
            return fragment
        }
    }
}
