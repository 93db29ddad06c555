/*
 * Shows a form of required profile fields and routes every edit through RequiredProfileViewModel.
 * Tapping a field row calls updateFieldErrors, and the view model's validationErrors output then
 * decides which editor opens: the camera for photo fields, a birthday dialog, or a text bottom
 * sheet. Every editor writes its value back through updateFieldValue, and the refreshed fields
 * list is fed to the adapter again. Photo uploads run through UploadPassportManager, which is
 * registered in onAttach and cleared in onDetach. Its state stream drives the progress overlay and
 * stores each uploaded file id into the matching field.
 */
package com.priravik.priravik.feature.profile.required

import app.analytics.ProfileAnalytics2
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import datepicker.BirthdayListener
import toolbar.ToolbarHost
import com.google.android.material.snackbar.Snackbar
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.ui.fragments.BirthdayDialogFragment
import databinding.RequiredProfileBinding
import app.dialog2.EditTextDialogBuilder
import app.dialog2.bottomSheet
import app.ui.commitDialog
import app.ui.hide
import app.ui.setVisibilityState
import app.ui.show
import app.route.state.InputFieldDataset
import app.route.state.InputFieldItem
import app.route.state.NavigationResult
import app.route.state.RequiredProfileField
import app.route.state.RequiredProfileInfo
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import resources.StringRes
import passport.upload.UploadPassportManager
import passport.upload.UploadState
import app.applinks.AppUtils

/**
 * The screen's inputs come from the arguments bundle built by newInstance, and its output leaves
 * as a fragment result under the key EXTRA_RESULT.
 */
internal class RequiredProfileFragment : RequiredProfileFragmentBase() {

    /**
     * Read lazily by the viewModels factory, so it only needs to be injected before viewModel is
     * first touched in onViewCreated.
     */
    @Inject lateinit var viewModelFactory: ProfileScreenFactory
    @Inject lateinit var profileAnalytics: ProfileAnalytics2
    @Inject lateinit var uploadPassportManager: UploadPassportManager

    private lateinit var binding: RequiredProfileBinding
    /**
     * Created once per fragment instance, so the same adapter and its state are reattached to the
     * new RecyclerView each time the view is recreated.
     */
    private val adapter = PatronymicAdapter()

    /**
     * The factory passes the fragment's arguments (the EXTRA_INFO bundle) to
     * viewModelFactory.create, and the unchecked cast assumes that call returns a
     * RequiredProfileViewModel.
     */
    private val viewModel by viewModels<RequiredProfileViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                viewModelFactory.create(arguments) as T
        }
    }

    /**
     * Reads binding, so accessing it before onCreateView has run throws
     * UninitializedPropertyAccessException.
     */
    override val contentView: View? get() = binding.llButtons

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration happens here, ahead of any launchCamera call made later from
        // showFieldEditor.
        uploadPassportManager.registerResultLauncher(this, lifecycleScope)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RequiredProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        uploadPassportManager.clearCache(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The window pans instead of resizing while the keyboard is open, and the mode is set on
        // the host activity's window.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        binding.rvFields.layoutManager = LinearLayoutManager(requireContext())
        binding.rvFields.adapter = adapter
        binding.rvFields.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Progress is the scroll offset divided by the toolbar height, capped at 1. For
                // example, an offset of 50 with a 200 px toolbar gives 0.25. With no ToolbarHost,
                // topMargin is 0, so t >= 0 picks 1f and the division is never reached.
                val t = binding.rvFields.computeVerticalScrollOffset()
                val topMargin = (activity as? ToolbarHost)?.getToolbarHeight() ?: 0

                (activity as? ToolbarHost)?.setToolbarProgress(
                    if (t >= topMargin) 1f else t / topMargin.toFloat()
                )
            }
        })

        // A tap on any section logs a continue event and saves the profile; sectionIndex is not
        // used.
        binding.btnSections.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(sectionIndex: Int) {
                profileAnalytics.onProfileContinue()
                viewModel.saveProfile()
            }
        })

        binding.btnConfirm.setOnClickListener(::onConfirmClick)

        // Every observer is tied to viewLifecycleOwner, so it stops when the view is destroyed and
        // is re-registered when the view is recreated.
        with(viewModel) {
            fullName.observe(viewLifecycleOwner, ::showEditNotice)
            legacyFlag.observe(viewLifecycleOwner, adapter::setWithoutPatronymic)
            fields.observe(viewLifecycleOwner, ::submitFields)
            patronymicRequired.observe(viewLifecycleOwner, ::passStateToActivity)
            canSave.observe(viewLifecycleOwner, ::toggleSaveButton)
            loading.observe(viewLifecycleOwner, ::onLoadingChanged)
            message.observe(viewLifecycleOwner, ::showMessage)
            navigation.observe(viewLifecycleOwner, ::setFragmentResult)
            // Each emitted dataset opens an editor for one field; see showFieldEditor.
            validationErrors.observe(viewLifecycleOwner, ::showFieldEditor)
        }

        // Collected in the view's lifecycle scope. The field code handed to launchCamera as data
        // comes back in each state, and the as? casts turn anything else into null.
        uploadPassportManager.state.onEach {
            when (it) {
                is UploadState.Uploading -> {
                    profileAnalytics.onSignUpUploadStart((it.data as? RequiredProfileField.FieldCode)?.toString())

                    binding.layoutUploading.progress.show()
                }
                is UploadState.Success -> {
                    profileAnalytics.onSignUpUploadSuccess((it.data as? RequiredProfileField.FieldCode)?.toString())

                    binding.layoutUploading.progress.hide()
                    // The uploaded file id becomes the field's value, so a photo field reads as
                    // filled once its upload succeeds.
                    viewModel.updateFieldValue(it.data as? RequiredProfileField.FieldCode, it.fileId)
                }
                is UploadState.Failed -> {
                    profileAnalytics.onSignUpUploadError((it.data as? RequiredProfileField.FieldCode)?.toString())

                    binding.layoutUploading.progress.hide()
                    showSnackbar {
                        setMessage(it.error.message)
                        setDuration(Snackbar.LENGTH_LONG)
                    }
                }
                else -> Unit
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        (activity?.onBackPressedDispatcher)?.addCallback(viewLifecycleOwner) {
            // Back presses are consumed here and turned into onContinueClick, so the back stack is
            // not popped by this callback.
            viewModel.onContinueClick()
        }
    }

    /**
     * Logged as a skip in analytics while delegating to onSaveClick.
     */
    private fun onConfirmClick(view: View) {
        profileAnalytics.onSkip()
        viewModel.onSaveClick()
    }

    /**
     * The first element is the name text, and the second controls whether the edit notice is
     * shown.
     */
    private fun showEditNotice(fullName: Pair<String, Boolean>) {
        binding.tvFullName.text = fullName.first
        binding.tvProfileEditNotice.visibility = if (fullName.second) View.VISIBLE else View.GONE
    }

    private fun submitFields(items: List<InputFieldItem>) {
        // Both callbacks are passed again with each new list, together with the items.
        adapter.submitItems(items, ::onFieldClicked, ::onWithoutPatronymicToggled)
    }

    private fun onFieldClicked(item: InputFieldItem) {
        profileAnalytics.onRequiredFieldClick(item.type.toString())
        viewModel.updateFieldErrors(item)
    }

    private fun onWithoutPatronymicToggled(isChecked: Boolean) {
        viewModel.setWithoutPatronymic(isChecked)
    }

    /**
     * Whether the patronymic is required is passed straight through as the toolbar back button's
     * visibility.
     */
    private fun passStateToActivity(isExpanded: Boolean) {
        (activity as? ToolbarHost)?.setBackButtonVisible(isExpanded)
    }

    private fun toggleSaveButton(isVisible: Boolean?) {
        binding.btnConfirm.setVisibilityState(isVisible)
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        setLoading(isLoading)
    }

    private fun showMessage(message: String) {
        showSnackbar {
            setMessage(message)
            setDuration(Snackbar.LENGTH_LONG)
        }
    }

    /**
     * The request key and the bundle key are both EXTRA_RESULT, so a listener must use this exact
     * string to receive result.value.
     */
    private fun setFragmentResult(result: NavigationResult) {
        setFragmentResult("EXTRA_RESULT", Bundle().apply {
            putString("EXTRA_RESULT", result.value)
        })
    }

    private fun showFieldEditor(item: InputFieldDataset) {
        // A null item or type falls through to the text bottom sheet in the else branch.
        when (item.item?.type) {
            is RequiredProfileField.FieldCode.PortraitPhotoId,
            is RequiredProfileField.FieldCode.IdentityCardPhotoId -> {
                // The camera is only offered while no photo has been attached yet
                if (item.item?.value.isNullOrBlank()) {
                    // The front camera is used only for the portrait photo. The field type passed
                    // as data lets the upload state route the result back to this field, and
                    // analytics fire only once the camera has opened.
                    uploadPassportManager.launchCamera(
                        context = requireContext(),
                        frontCamera = item.item?.type is RequiredProfileField.FieldCode.PortraitPhotoId,
                        fieldName = item.item?.type?.key,
                        data = item.item?.type,
                        doAfterCameraOpen = { trackFieldEvent(item) }
                    )
                }
            }
            is RequiredProfileField.FieldCode.BirthDate -> {
                // The current field value seeds the dialog's initial date.
                val v = BirthdayDialogFragment.newInstance(item.item?.value, false)

                // Captured before the listener is built, so the date callback updates the field
                // type that opened this dialog.
                val fieldId = item.item?.type

                v.setListener(object : BirthdayListener {
                    override fun onDateSelected(year: Int, month: Int, day: Int) {
                        profileAnalytics.onProfileDialog("birthday", true)
                        // The callback supplies year, month, day, but formatDate takes them in the
                        // order day, month, year.
                        viewModel.updateFieldValue(
                            fieldId, AppUtils.formatDate(day, month, year)
                        )
                    }

                    override fun onDismiss() {
                        profileAnalytics.onDialogDismiss("birthday")
                    }

                    override fun onCancel() {
                        profileAnalytics.onProfileDialog("birthday", false)
                    }
                })

                // Uses the same tag as the bottom sheet, so any lookup of FRAGMENT_DIALOG_TAG
                // cannot tell which editor is open.
                v.show(childFragmentManager, "FRAGMENT_DIALOG_TAG")
            }
            else -> {
                bottomSheet { configureEditSheet(item, this) }.commitDialog(
                    childFragmentManager,
                    "FRAGMENT_DIALOG_TAG"
                )
            }
        }
    }

    private fun trackFieldEvent(item: InputFieldDataset) {
        profileAnalytics.onSignUpCameraOpen(item.item?.type.toString())
    }

    private fun configureEditSheet(item: InputFieldDataset, builder: EditTextDialogBuilder) {
        builder.apply {
            // A non-editable field shows the not-editable notice; every other field gets an empty
            // description.
            description = if (item.item?.isEditable == false) stringManager.getString(StringRes.fieldNotEditable) else ""
            initialValue = item.item?.value ?: ""
            hint = item.item?.hint ?: ""
            // Only IdentityCard gets a numeric keyboard; all other fields use plain text input.
            inputType = (if (item.item?.type == RequiredProfileField.FieldCode.IdentityCard) {
                InputType.TYPE_CLASS_NUMBER
            } else {
                InputType.TYPE_CLASS_TEXT
            })
            inputChecks = item.inputChecks ?: emptyList()
            onSave {
                saveFieldValue(item, it)
            }
            onDismiss {
                // Redraws every row when the sheet closes, whether or not a value was saved.
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun saveFieldValue(item: InputFieldDataset, value: String) {
        // Analytics receive the field type and the entered value before the view model is updated.
        profileAnalytics.onRequiredFieldChange(item.item?.type?.toString(), value)
        viewModel.updateFieldValue(item.item?.type, value)
    }

    private fun setLoading(isLoading: Boolean) {
        // INVISIBLE keeps each view's layout space, so the buttons and the spinner swap places
        // without shifting the layout.
        binding.llButtons.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
        binding.pbLoading.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
    }

    companion object {

        /**
         * A null info is stored as a null entry under EXTRA_INFO. The view model factory reads
         * this bundle through arguments.
         */
        fun newInstance(info: RequiredProfileInfo?): RequiredProfileFragment {
            return RequiredProfileFragment().apply {
                arguments = bundleOf("EXTRA_INFO" to info)
            }
        }
    }
}
