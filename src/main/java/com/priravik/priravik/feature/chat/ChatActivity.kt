package com.priravik.priravik.feature.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import app.R
import app.binding.FragmentProgressBinding
import chat.driver.ChatView
import chat.DialogListener
import chat.driver.NewChatFragment
import chat.driver.DravoLio
import com.priravik.priravik.feature.trip.call.CallMethodsPanel
import contacts.Contact
import contacts.ContactMethod
import core.R as CoreR
import dialogs.buildConfirmDialog
import extensions.showDialog
import extensions.showToastResource
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import phone.callPhone

class ChatActivity : DebtInfoViewModel(), ChatView, CallMethodsPanel.Listener, DialogListener {

    companion object {

        fun startChat(activity: Context, tripId: Long) {
            val i = Intent(activity, ChatActivity::class.java).apply {
                putExtra("ride_id", tripId)
            }
            activity.startActivity(i)
        }
    }

    lateinit var analytics: DravoLio
    lateinit var viewModelFactory: ChatActivityViewModelFactory
    private lateinit var viewBinding: FragmentProgressBinding
    private val viewModel: ChatActivityViewModel
        by viewModels { createViewModelFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = FragmentProgressBinding.inflate(layoutInflater)
        val root = viewBinding.root

        // If the layout check fails, onCreate stops here, so no tracking, progress or observers
        // are set up.
        if (!checkLayout(root)) return

        analytics.track(intent)
        initProgress(viewBinding.progressBar)
        showProgress(null)

        // Any value from flags closes the screen; the error toast is shown only when the value is
        // true.
        viewModel.flags.observe(this) {
            if (it) showToastResource(CoreR.string.defaultErrorMessage, false)
            finish()
        }
        viewModel.trip.observe(this) {
            supportFragmentManager.commit {
                val callFragment =
                    CallMethodsPanel.newInstance(it, "chat", this@ChatActivity)
                add(callFragment, "call_methods")
            }
        }
        viewModel.status.observe(this) {
            showSnack {
                message = it
            }
        }

        launch {
            // Only the first non-null trip info builds the chat fragment; later values do not
            // rebuild it.
            val data = viewModel.tripInfo.asFlow().filterNotNull().first()
            supportFragmentManager.commit {
                val chatFragment = NewChatFragment.newInstance(
                    data.allowCancel, data.isFeatureTimestampFirst,
                    data.driverPhoto?.previewUrl
                )
                replace(R.id.fragment_container, chatFragment)
            }
        }
    }

    override fun onScrollToBottom() {
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent is only tracked. The view model stays the one built from the intent that
        // first created this activity.
        analytics.track(intent)
    }

    override fun getChatView(): View? = findViewById<View>(R.id.message_list) ?: super.getChatView()

    override fun isInputEnabled(): Boolean = false

    override fun onContactSelected(contact: Contact, tryContactDriver: Boolean) {
        // The first contact item is treated as the priority method; with no items nothing happens.
        val priorityContact = contact.contactItems.firstOrNull() ?: return
        if (priorityContact.isCallable) {
            startCall(contact, priorityContact)
        } else {
            viewModel.callTo(contact.id, priorityContact.number)
            callPhone(priorityContact.phone).onFailure {
                showSnack {
                    message = localizedContext.getString(CoreR.string.defaultErrorMessage)
                }
            }
        }
    }

    private fun startCall(contact: Contact, method: ContactMethod) {
        // The chosen contact is kept until the call is confirmed
        stateHolder.put("CALL_CONTACT", Contact(contact.id, contact.title, listOf(method)))
        // The stored copy holds only the chosen method, so first() in the confirm callback returns
        // that method.
        showDialog(buildConfirmDialog(method.alertMessage, {
            val savedContact = stateHolder.get("CALL_CONTACT") as Contact?
            if (savedContact != null) {
                // The entry is removed before calling, so a repeated confirm finds nothing and
                // does not call again.
                stateHolder.remove("CALL_CONTACT")
                val savedMethod = savedContact.contactItems.first()
                viewModel.callTo(savedContact.id, savedMethod.number)
                if (callPhone(savedMethod.phone).exceptionOrNull() != null) {
                    showSnack {
                        message = localizedContext.getString(CoreR.string.defaultErrorMessage)
                    }
                }
            }
        }))
    }

    override fun onTextSubmitted(text: String?): Boolean {
        showSnack {
            message = text
        }
        return false
    }

    override fun clearInput() {
        viewModel.requestTripRefresh()
    }

    override fun close() {
        showToastResource(CoreR.string.defaultErrorMessage, false)
        finish()
    }

    override fun setProgressVisible(show: Boolean) {
        if (show) {
            showProgress(null)
        } else {
            hideProgress()
        }
    }

    override fun onDialogDismissed() {}

    override fun onDialogCancelled() {}

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            /**
             * Whatever class is requested, this returns the model built from the activity's
             * intent, so the cast holds only for ChatActivityViewModel.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return viewModelFactory.create(intent) as T
            }
        }
    }
}
