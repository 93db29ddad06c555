/*
 * Hosts the trip chat screen. It shows a loader, then waits for the view model to publish the trip
 * and swaps a chat fragment into the container. A headless call-methods panel is added whenever a
 * trip id is emitted. When a contact is picked in that panel, the choice is recorded through the
 * view model and the phone is dialed, after a confirmation dialog if the contact asks for one. The
 * view model also drives closing and status snackbars, and it is built from the injected
 * viewModelFactory, which must be set before onCreate first reads viewModel.
 */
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
import chat.driver.NewChatFragment
import chat.driver.DravoLio
import com.priravik.priravik.feature.trip.call.CallMethodsPanel
import contacts.Contact
import contacts.ContactItem
import core.R as CoreR
import app.dialog.createConfirmDialog
import app.ui.showDialogInActivity
import app.ui.showToast
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.text.dialPhone

class ChatActivity : HiltChatActivity(), ChatView, CallMethodsPanel.Listener {

    companion object {

        /**
         * The trip id travels under the "ride_id" extra; the view model factory later receives the
         * whole intent rather than the id alone.
         */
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

        // When setLayoutSafely returns false, onCreate returns before analytics, the loader or any
        // observer is set up.
        if (!setLayoutSafely(root)) return

        analytics.handleIntent(intent)
        setProgressBar(viewBinding.progressBar)
        showLoader(null)

        // Every emission finishes the activity; only a true value also shows the default error
        // toast.
        viewModel.finish.observe(this) {
            if (it) showToast(CoreR.string.defaultErrorMessage, false)
            finish()
        }
        // Each emitted id commits a new add of a panel tagged "call_methods".
        viewModel.tripId.observe(this) {
            supportFragmentManager.commit {
                val callFragment =
                    CallMethodsPanel.newInstance(it, "chat", this@ChatActivity)
                add(callFragment, "call_methods")
            }
        }
        viewModel.status.observe(this) {
            showSnackbar {
                setMessage(it)
            }
        }

        launch {
            // Suspends until the first non-null trip, so the chat fragment is created once and
            // later trip updates do not rebuild it.
            val data = viewModel.trip.asFlow().filterNotNull().first()
            supportFragmentManager.commit {
                val chatFragment = NewChatFragment.newInstance(
                    data.id, data.isFeatureTimestampFirst(),
                    data.driverPhoto?.previewUrl
                )
                replace(R.id.fragment_container, chatFragment)
            }
        }
    }

    override fun scrollToBottom() {
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        analytics.handleIntent(intent)
    }

    /**
     * Falls back to the base class view when the chat recycler view is not in the current
     * hierarchy.
     */
    override fun getContentView(): View? = findViewById<View>(chat.driver.ViewIds.recyclerView) ?: super.getContentView()

    fun isInputEnabled(): Boolean = false

    override fun onContactSelected(contact: Contact, tryContactDriver: Boolean) {
        // Only the contact's first item is used, and a contact with no items is ignored.
        val priorityContact = contact.items.firstOrNull() ?: return
        // Non-blank confirmation text routes through the confirm dialog; otherwise the call is
        // recorded and dialed at once, with a snackbar if dialing fails.
        if (priorityContact.confirmation.isNotBlank()) {
            startCall(contact, priorityContact)
        } else {
            viewModel.callTo(contact.type, priorityContact.type)
            dialPhone(this, priorityContact.phone).onFailure {
                showSnackbar {
                    setMessage(stringManager.getString(CoreR.string.defaultErrorMessage))
                }
            }
        }
    }

    private fun startCall(contact: Contact, method: ContactItem) {
        // The chosen contact is kept until the call is confirmed
        memoryCache.put("CALL_CONTACT", Contact(contact.type, contact.title, listOf(method)))
        // The confirm callback reads the contact back from memoryCache instead of the captured
        // arguments. Because the entry is removed before dialing, a repeated confirm finds nothing
        // and does not dial twice.
        showDialogInActivity(createConfirmDialog(method.confirmation, {
            val savedContact = memoryCache.get<Contact>("CALL_CONTACT")
            if (savedContact != null) {
                memoryCache.remove("CALL_CONTACT")
                val savedMethod = savedContact.items.first()
                viewModel.callTo(savedContact.type, savedMethod.type)
                // Only a failed dial result, one that carries an exception, shows the snackbar.
                if (dialPhone(this, savedMethod.phone).exceptionOrNull() != null) {
                    showSnackbar {
                        setMessage(stringManager.getString(CoreR.string.defaultErrorMessage))
                    }
                }
            }
        }))
    }

    override fun onTextEntered(text: String?): Boolean {
        showSnackbar {
            setMessage(text)
        }
        return false
    }

    override fun clearInput() {
        viewModel.requestTripRefresh()
    }

    override fun close() {
        showToast(CoreR.string.defaultErrorMessage, false)
        finish()
    }

    override fun setProgressVisible(show: Boolean) {
        if (show) {
            showLoader(null)
        } else {
            hideLoader()
        }
    }

    override fun onDismiss() {}

    override fun onSkip() {}

    /**
     * modelClass is ignored: the factory always returns what viewModelFactory builds from the
     * current intent, cast unchecked to T, so it only suits ChatActivityViewModel.
     */
    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return viewModelFactory.create(intent) as T
            }
        }
    }
}
