/*
 * Shows the user's emergency phones from EmergencyPhonesViewModel in a RecyclerView and turns the
 * adapter's add, edit and delete taps into dialogs and view-model calls. In onViewCreated the
 * fragment observes loading, addResultLiveData, message, error and selectedPhone, which drive the
 * progress state, the header and rows, snackbars and a delete confirmation. Deleting takes two
 * steps: a tap only selects the phone, the selectedPhone observer asks for confirmation, and the
 * answer either confirms the delete or resets the selection. The host, set through newInstance, is
 * told when loading starts or ends and when back is pressed.
 */
package com.priravik.priravik.feature.emergency

import app.analytics.DialogAnalyticsListener
import app.analytics.ProfileAnalytics2
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.RecyclerScreenBinding
import app.dialog.createMessageDialog
import emergency.EmergencyPhone
import app.dialog3.ScreenEvent
import javax.inject.Inject
import phoneformatter.PhoneFormatter
import strings.StringRes
import app.ui.showDialogInFragment
import feature.emergency.EmergencyPhonesViewModel

class EmergencyFragment : Hilt_ContactDialogFragment() {

    /**
     * Assigned in onCreateView; contentView and the observers read it, so they fail if used before
     * the view exists.
     */
    private lateinit var binding: RecyclerScreenBinding

    @Inject
    lateinit var profileAnalytics: ProfileAnalytics2

    @Inject
    lateinit var defaultDialogAnalytics: DialogAnalyticsListener

    @Inject
    lateinit var phoneFormatter: PhoneFormatter

    /**
     * Null until setCallbacks runs and again after onDestroy; every use is a safe call, so events
     * in those windows are dropped.
     */
    private var callbacks: FragmentCallbacks? = null

    private var adapter: EmergencyPhonesAdapter? = null
    private val viewModel: EmergencyPhonesViewModel by viewModels()

    /**
     * Returns the list from the binding, so it may only be read once onCreateView has run.
     */
    override val contentView: View?
        get() = binding.listView

    fun setCallbacks(_callbacks: FragmentCallbacks) {
        callbacks = _callbacks
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs whenever the view is torn down, not only on the fragment's final removal.
        profileAnalytics.onEmergencyContactClose()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so the host is not called once the fragment is gone; in this file setCallbacks is
        // called only from newInstance.
        callbacks = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.listView.layoutManager = LinearLayoutManager(context)
        // A new adapter is built for each view. Its listener sends add and edit to the phone
        // dialog and delete to the view model.
        adapter = EmergencyPhonesAdapter(
            phoneFormatter = phoneFormatter,
            callback = object : EmergencyPhonesAdapter.Listener {
                override fun onAddPhone() {
                    profileAnalytics.onEmergencyContactAdd()
                    showPhoneDialog()
                }

                override fun onEditPhone(emergencyPhone: EmergencyPhone) {
                    showPhoneDialog(emergencyPhone)
                }

                override fun onDeletePhone(emergencyPhone: EmergencyPhone) {
                    // This does not delete anything yet. It sets selectedPhone, whose observer
                    // below shows the confirmation dialog.
                    viewModel.selectPhone(emergencyPhone)
                }
            })
        binding.listView.adapter = adapter

        viewModel.loading.observe(viewLifecycleOwner) {
            setLoading(it)
        }
        viewModel.addResultLiveData.observe(viewLifecycleOwner) {
            // The header text and the rows both come from the same result, so they update
            // together.
            binding.headerView.text = it.description
            adapter?.updatePhones(it.emergencyPhones, it.canAddNew)
        }
        viewModel.message.observe(viewLifecycleOwner) {
            // A non-blank text is shown as is; otherwise a failed result gets the generic error
            when {
                // Example: ("true", "") shows nothing, (false, "") shows the generic error, and
                // (any, "Saved") shows "Saved".
                it.second.isNotBlank() -> showSnackbar { setMessage(it.second) }
                !it.first -> showSnackbar { setMessage(stringManager.getString(StringRes.errorMessage)) }
            }
        }
        viewModel.error.observe(viewLifecycleOwner) {
            onUnhandledException(it)
        }
        // If context is null, no dialog is shown and the phone stays selected in the view model.
        viewModel.selectedPhone.observe(viewLifecycleOwner) { phone ->
            context?.let {
                it.createMessageDialog(
                    stringManager.getFormattedString(StringRes.deleteContactQuestion, phone.name),
                    onPositive = {
                        defaultDialogAnalytics.onDialogAction(ScreenEvent.DeleteEmergencyContact.DeleteEmergencyContactOption.DeleteEmergencyContactYes)
                        viewModel.confirmDelete()
                    },
                    onNegative = {
                        defaultDialogAnalytics.onDialogAction(ScreenEvent.DeleteEmergencyContact.DeleteEmergencyContactOption.DeleteEmergencyContactNo)
                        viewModel.resetCurrentPhone()
                    },
                    onCancel = {
                        viewModel.resetCurrentPhone()
                    }
                ).let { dialog ->
                    defaultDialogAnalytics.onDialogShown(ScreenEvent.DeleteEmergencyContact)
                    showDialogInFragment(dialog)
                }
            }
        }

        // The callback is enabled and bound to the view lifecycle, so it takes over back presses
        // while the view lives. When callbacks is null, back does nothing.
        activity?.onBackPressedDispatcher
            ?.addCallback(viewLifecycleOwner, true) {
                callbacks?.onClose()
            }
    }

    /**
     * The exception itself is ignored; every error shows the same generic message.
     */
    override fun onUnhandledException(exception: Exception?) {
        showSnackbar { setMessage(stringManager.getString(StringRes.errorMessage)) }
    }

    private fun setLoading(show: Boolean) {
        if (show) {
            binding.panel.stateView.show(requireActivity())
        } else {
            binding.panel.stateView.hide(requireActivity())
        }
        // Active is the inverse of loading: show=true reports onActiveChanged(false).
        callbacks?.onActiveChanged(!show)
    }

    private fun showPhoneDialog(emergencyPhone: EmergencyPhone? = null) {
        // When activity is null, the comparison is false and the dialog is still built.
        if (activity?.isFinishing == true)
            return

        dismissDialog()

        // With no phone, the add title is used and name and phone are null. With a phone, the edit
        // title is used and its current values are filled in.
        val fragment = AddContactFragment.newInstance(
            title = getString(if (emergencyPhone == null) StringRes.addContactTitle else StringRes.editContactTitle),
            name = emergencyPhone?.name,
            phone = emergencyPhone?.phone,
            doneButtonTitle = getString(StringRes.done),
            cancelButtonTitle = getString(StringRes.cancel)
        )
        fragment.setListener(object : AddContactFragment.Listener {
            override fun onCancel() {
                profileAnalytics.onProfileDialog("emergency", false)
            }

            override fun onDone(name: String, phone: String) {
                profileAnalytics.onProfileDialog("emergency", true)
                // Editing copies the existing phone, so only name and phone change and its other
                // fields are kept. With no phone, a new one is added.
                emergencyPhone
                    ?.let { viewModel.edit(it.copy(name = name, phone = phone)) }
                    ?: viewModel.add(name, phone)
            }


            override fun onDismiss() {
                profileAnalytics.onDialogDismiss("emergency")
            }
        })
        // The dialog goes to the parent's fragment manager under a fixed tag.
        fragment.show(parentFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

    interface FragmentCallbacks {

        fun onClose()

        fun onActiveChanged(active: Boolean)
    }

    companion object {
        /**
         * This is the only place in this file that sets callbacks.
         */
        fun newInstance(callbacks: FragmentCallbacks): EmergencyFragment {
            val result = EmergencyFragment()
            result.setCallbacks(callbacks)
            return result
        }
    }
}
