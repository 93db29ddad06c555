/*
 * Shows the signed-in user's push notifications with remove (with undo), mark-read and button-link
 * actions, or a sign-in prompt when the user is not authorized. onCreate inflates the binding.
 * Only if setLayoutSafely reports success does it record the push-click analytics, build the
 * views, attach the view model as a lifecycle observer and subscribe to its list, single-item and
 * refresh streams. onStart then picks between the content and the prompt from the view model's
 * isAuthorized value, and it loads notifications each time the user is authorized.
 */
package com.priravik.priravik.feature.notifications

import app.analytics.PushEvents
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import coil.request.ImageRequest
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.struct.TabVisibility
import com.priravik.priravik.struct.iconRes
import app.binding.NotificationsBinding
import javax.inject.Inject
import app.linkitems.LinkItem
import localization.StringRes
import push.DialogButton
import push.PushMessage
import app.ui.hide
import app.ui.setActionBarNavigationIcon
import app.ui.show

class NotificationsActivity : HiltNotificationsActivity() {

    @Inject
    lateinit var notificationAnalytics: PushEvents

    private lateinit var binding: NotificationsBinding
    private lateinit var notificationsAdapter: NotificationsAdapter

    private val viewModel: NotificationsViewModel by viewModels()
    /**
     * This is registered as a field initializer, so it happens before the activity starts, as
     * AndroidX requires. The result is ignored; a return from login is handled by onStart
     * re-running.
     */
    private val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::handleActivityResult)

    private fun handleActivityResult(@Suppress("UNUSED_PARAMETER") it: ActivityResult) {}

    override fun initViews() {
        super.initViews()

        binding.toolbarLayout.toolbar.apply {
            setToolbar(this)
            setSupportActionBar(getToolbar())
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
                setActionBarNavigationIcon(this@NotificationsActivity)
                setTitle(StringRes.notificationsTitle)
                setSubtitle(StringRes.notificationsSubtitle)
            }
        }

        binding.rvNotifications.apply {
            layoutManager = LinearLayoutManager(this@NotificationsActivity)
            // The adapter starts with an empty list and is filled only by the submitList observer
            // in onCreate, which is why initViews must run before those observers are attached.
            notificationsAdapter = NotificationsAdapter(
                this@NotificationsActivity,
                imageLoader,
                arrayListOf(),
                object : NotificationsAdapter.Listener {

                    // The item is deleted at once, and the snackbar's undo hands the same instance
                    // back to restoreNotification. A null notification does nothing and shows no
                    // snackbar.
                    override fun onNotificationRemoved(notification: PushMessage?) {
                        notification?.also { item ->
                            viewModel.deleteNotification(item)

                            showSnackbar {
                                setMessage(stringManager.getString(StringRes.notificationRemoved))
                                setButton(stringManager.getString(StringRes.undo)) {
                                    viewModel.restoreNotification(item)
                                }
                            }
                        }
                    }

                    override fun onNotificationRead(notification: PushMessage?) {
                        notification?.also(viewModel::markNotificationRead)
                    }

                    override fun onEmpty() {
                    }

                    override fun onButtonClick(notification: PushMessage?, button: DialogButton?) {
                        button?.apply {
                            // A null or blank url does nothing. Otherwise the link is built with
                            // two empty strings and the button's own isInside flag before it goes
                            // to handleDeepLink.
                            url?.takeIf { !it.isBlank() }?.also {
                                val linkItem = LinkItem(it, "", "", isInside)
                                handleDeepLink(linkItem)
                            }
                        }
                    }
                }
            )
            adapter = notificationsAdapter
        }
        binding.rvNotifications.apply {
            setEmptyView(binding.emptyView.root)
            binding.emptyView.text.run {
                setText(StringRes.emptyText)
            }
        }

        // Five placeholder rows are shown while the list loads
        binding.shimmer.root.inflateItems(5, rootView = binding.shimmer.container).let {
            binding.rvNotifications.setLoadingView(binding.shimmer.root)
        }

        binding.authView.apply {
            text.run {
                setText(StringRes.emptyText)
            }
        }

        // Each emission starts a new image request, so a changed value reloads the picture.
        viewModel.userName.observe(this) { userName ->
            showImage(userName)
        }
    }

    private fun showImage(avatar: String) {
        // isAuthorized is read once, at call time. A null value counts as unauthorized, so the
        // image goes to the sign-in prompt rather than the empty-list view.
        val view = if (viewModel.isAuthorized.value == true) {
            binding.emptyView.image
        } else {
            binding.authView.image
        }
        view.loadImageInto(avatar)
    }

    /**
     * The view is made visible before the request runs, so the placeholder shows while loading.
     * Memory and disk cache keys equal the url string, and a null url gives null keys.
     */
    private fun ImageView.loadImageInto(url: String?) {
        visibility = View.VISIBLE

        val loader = imageLoader
        val placeholder = TabVisibility.TabVisibilityHidden.iconRes
        // The request is tied to the view tree's lifecycle owner, so it follows that lifecycle
        // instead of outliving the screen.
        val builder = ImageRequest.Builder(context)
            .data(url)
            .memoryCacheKey(url?.toString())
            .diskCacheKey(url?.toString())
            .lifecycle(findViewTreeLifecycleOwner())
            .target(this)
            .apply {
                placeholder(placeholder)
            }

        loader.enqueue(builder.build())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NotificationsBinding.inflate(layoutInflater)

        // If the layout cannot be set, nothing below runs and the adapter stays uninitialized.
        // Inside apply the receiver is the Boolean, so the activity is named explicitly as the
        // owner.
        setLayoutSafely(binding.root).takeIf { it }?.apply {
            notificationAnalytics.onUniversalPushClick(intent)
            initViews()
            lifecycle.addObserver(viewModel)

            viewModel.notifications.observe(this@NotificationsActivity) {
                notificationsAdapter.submitList(it.toMutableList())
            }
            viewModel.notification.observe(this@NotificationsActivity) {
                notificationsAdapter.updateItem(it)
            }
            // Any refresh event closes the screen, whatever its payload.
            viewModel.refreshEvents.observe(this@NotificationsActivity) {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This mirrors the addObserver in onCreate so the view model stops receiving lifecycle
        // callbacks from this activity.
        lifecycle.removeObserver(viewModel)

        activityLauncher.unregister()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A reused instance gets the new intent here instead of through onCreate, so the click is
        // recorded on both paths.
        notificationAnalytics.onUniversalPushClick(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()

        // This is re-checked on every start, so coming back from LoginActivity authorized switches
        // to the content. A null value shows the prompt. The login button's callback is cleared
        // when authorized and set again otherwise.
        if (viewModel.isAuthorized.value == true) {
            binding.authView.layout.hide()
            binding.content.show()

            binding.authView.button.clearCallbacks()
            viewModel.loadNotifications()
        } else {
            binding.authView.layout.show()
            binding.content.hide()

            binding.authView.button.setCallbacks(object : TextAccentButton.OnSectionClickListener {
                override fun onSectionClick(index: Int) {
                    activityLauncher.launch(LoginActivity.createIntent(this@NotificationsActivity))
                }
            })
        }
    }

    override fun onError(exception: Exception?) {
        super.onError(exception)
        showSnackbar {
            setMessage(stringManager.getString(StringRes.errorMessage))
            setDuration(0)
        }
    }

    companion object {
        /**
         * The intent carries no extras, so what is shown comes only from the view model.
         */
        fun start(context: Context) {
            val intent = Intent(context, NotificationsActivity::class.java)
            context.startActivity(intent)
        }
    }
}
