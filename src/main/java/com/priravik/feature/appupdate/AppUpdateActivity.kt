/*
 * Shows the update offer screen. onCreate inflates the layout and logs the open event, which also
 * fixes the update mode later analytics events use. It then blocks Back and collects the view
 * model's state flow in lifecycleScope, rebinding the title and both buttons on every emitted
 * state. The view model is built lazily by a factory that hands this activity's intent to the
 * injected AppUpdateViewModelFactory.
 */
package com.priravik.feature.appupdate

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.messages.MessageListener
import app.messages.UiMessage
import app.text.openOutsideApp
import com.priravik.feature.widget.TextAccentButton
import databinding.ActivityAppUpdateBinding
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Экран с запросом на обновление приложения
 */
open class AppUpdateActivity : HiltAppUpdateActivity(), MessageListener {

    /**
     * Created on first read, which in onCreate comes after super.onCreate and after the binding is
     * set.
     */
    private val viewModel: AppUpdateViewModel by viewModels {
        createViewModelFactory()
    }

    private lateinit var binding: ActivityAppUpdateBinding

    @Inject
    lateinit var viewModelFactory: AppUpdateViewModelFactory

    @Inject
    lateinit var analytics: AppUpdateAnalytics

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // modelClass is ignored; whatever viewModelFactory.create returns for this intent
                // is cast to T.
                return viewModelFactory.create(intent) as T
            }
        }
    }

    private fun bindUiState(state: AppUpdateStateUI) {
        binding.title.text = state.title

        // Skip is shown only when the state allows it; tapping it logs the skip event and closes
        // the screen.
        binding.bSkip.visibility = if (state.canSkip) View.VISIBLE else View.GONE
        // Listeners are set again on every state emission, so each one captures the latest state.
        binding.bSkip.setOnClickListener {
            analytics.trackSkip()
            finish()
        }

        // A blank updateUrl, such as "" or "  ", hides the update button.
        binding.bUpdate.visibility = if (state.updateUrl.isBlank()) View.GONE else View.VISIBLE
        binding.bUpdate.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(index: Int) {
                analytics.trackUpdate()
                // Opens the state's updateUrl outside the app, also passing applicationId.
                openOutsideApp(this@AppUpdateActivity,
                    state.updateUrl,
                    state.applicationId)
            }
        })
    }

    override fun onMessage(type: UiMessage) {
    }

    /** The offer is shown before and apart from the login: a login changes nothing here. */
    override fun onAuth() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAppUpdateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must run before any skip or update tap, since it stores the update mode that those
        // events read.
        analytics.trackOpen(intent)

        // Блокируем системную кнопку «Назад»
        onBackPressedDispatcher.addCallback(this) {}

        viewModel.state
            .onEach { bindUiState(it) }
            .launchIn(lifecycleScope)
    }
}
