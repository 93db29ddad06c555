/*
 * Shows a full-screen alert that can appear over the lock screen, asking the user to confirm the
 * driver for an order, and keeps it in step with trip updates from the view model. onCreate sets
 * the window flags, inflates the layout and subscribes to one-shot view model events. onStart and
 * onStop attach and detach the trip observer. Each trip update is routed by its type either to the
 * common-order renderer or to the short joint trip renderer. Both renderers draw the status text
 * with the plate image when one is cached, and redraw it once an asynchronous load finishes.
 */
package com.priravik.priravik.feature.confirm_driver

import android.app.ActivityOptions
import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner

import app.analytics.GoOutEvents
import branding.logoStyle
import app.binding.ConfirmDriverBinding
import app.text.isDoNotDisturbOn
import app.logging3.logSevereError
import app.messages.UiMessage
import app.ride.model.OrderStatus
import res.StringRes
import sound.SoundEvent
import app.ui.allowBackgroundStart
import app.ui.setInvisible
import app.ui.setVisibilityState
import app.ui.show
import app.applinks.ActivityNavigator
import app.applinks.AppUtils

import coil.memory.MemoryCache
import coil.request.ImageRequest
import coil.target.Target

import com.priravik.feature.widget.TextAccentButton
import com.priravik.feature.widget.applyLogoStyle
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.voip.VoIpCallService
import com.priravik.priravik.struct.ShortJointTrip
import com.priravik.priravik.struct.TripType
import com.priravik.priravik.struct.TypedTripItem
import com.priravik.tools.StringExtension

import javax.inject.Inject

/**
 * Injected fields are used in onCreate only after super.onCreate, so they are never read before
 * injection runs.
 */
internal class ConfirmDriverActivity : Hilt_ConfirmDriverActivity() {

    @Inject
    lateinit var analytics: GoOutEvents

    @Inject
    lateinit var viewModelFactory: ConfirmDriverViewModelFactory

    /**
     * The factory takes its order id from the launching intent, so it is fixed when the view model
     * is first created.
     */
    private val viewModel by viewModels<ConfirmDriverViewModel>() {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // A missing extra or a non-numeric one such as "abc" gives a null id, and the null
                // is passed straight to viewModelFactory.create.
                val orderId = intent
                    ?.getStringExtra("extraOrderId")
                    ?.toLongOrNull()
                return viewModelFactory.create(orderId) as T
            }
        }
    }

    private lateinit var binding: ConfirmDriverBinding

    /**
     * A null state, or a type other than the two handled below, closes the screen.
     */
    private fun onStateChanged(state: TypedTripItem?) {
        when (state?.type) {
            TripType.COMMON_TRIP -> {
                // If the item does not match the class its type claims, the cast yields null, and
                // showDriverOrder then returns without drawing anything.
                runCatching { state as? OrderStatus }
                    .getOrNull()
                    .let(::showDriverOrder)
            }
            TripType.SHORT_JOINT_TRIP -> {
                // A failed cast here passes null to showOrder, which skips the text but still
                // resets the photo, logo and footer.
                runCatching { state as? ShortJointTrip }
                    .getOrNull()
                    .let(::showOrder)
            }
            else -> finish()
        }
    }

    /**
     * Renders a common order: the status text with an optional plate bitmap, extra info, the
     * driver photo and the confirmation-code footer.
     */
    private fun showDriverOrder(order: OrderStatus?) {
        if (order == null) return
        val loader = imageLoader
        order.plate
            ?.pictureUrl
            ?.toString()
            .orEmpty()
            .let { photoUrl ->
                if (photoUrl.isNotBlank()) {
                    // Looks in the memory cache first, then decodes the disk-cache file. use
                    // closes the snapshot, and any failure just leaves the bitmap null.
                    val plateBitmap = runCatching {
                        loader.memoryCache
                            ?.get(MemoryCache.Key(photoUrl))
                            ?.bitmap
                            ?: loader.diskCache
                                ?.get(photoUrl)
                                ?.use { snapshot ->
                                    BitmapFactory.decodeFile(snapshot.data.toFile().path)
                                }
                    }.getOrNull()
                    // When no bitmap was cached, this first draws the text without the plate
                    // image, and the request below redraws it once the image arrives.
                    runCatching {
                        binding.orderText.setText(
                            order.getStatusSpanned(this@ConfirmDriverActivity, plateBitmap),
                            TextView.BufferType.SPANNABLE
                        )
                    }
                    if (plateBitmap == null) {
                        runCatching {
                            if (photoUrl.isNotBlank()) {
                                // The request writes to the same memory and disk keys read above,
                                // so the next update for this order finds the bitmap
                                // synchronously.
                                loader.enqueue(
                                    ImageRequest
                                        .Builder(this@ConfirmDriverActivity)
                                        .data(photoUrl)
                                        .memoryCacheKey(photoUrl)
                                        .diskCacheKey(photoUrl)
                                        .allowHardware(true)
                                        .target(
                                            object : Target {
                                                // Replaces the text drawn earlier with one that
                                                // includes the loaded plate image.
                                                override fun onSuccess(result: Drawable) {
                                                    runCatching {
                                                        binding.orderText.setText(
                                                            order.getStatusSpanned(
                                                                this@ConfirmDriverActivity,
                                                                result.toBitmap(),
                                                            ),
                                                            TextView.BufferType.SPANNABLE
                                                        )
                                                    }
                                                }

                                                override fun onError(error: Drawable?) {
                                                    runCatching {
                                                        binding.orderText.setText(
                                                            order.getStatusSpanned(
                                                                this@ConfirmDriverActivity,
                                                                null,
                                                            ),
                                                            TextView.BufferType.SPANNABLE
                                                        )
                                                    }
                                                }
                                            }
                                        )
                                        .build()
                                )
                            } else {
                                binding.orderText.setText(
                                    order.getStatusSpanned(this@ConfirmDriverActivity, null),
                                    TextView.BufferType.SPANNABLE
                                )
                            }
                        }.onFailure {
                            // Logs any failure to build or enqueue the request, then falls back to
                            // text without the plate image.
                            loader.logSevereError(it)
                            runCatching {
                                binding.orderText.setText(
                                    order.getStatusSpanned(this@ConfirmDriverActivity, null),
                                    TextView.BufferType.SPANNABLE
                                )
                            }
                        }
                    }
                } else {
                    // With no plate URL the status text never carries an image.
                    runCatching {
                        binding.orderText.setText(
                            order.getStatusSpanned(this@ConfirmDriverActivity, null),
                            TextView.BufferType.SPANNABLE
                        )
                    }
                }
            }
        // The description is always built without a bitmap, so accessibility text does not depend
        // on whether the plate image loaded.
        binding.orderText.contentDescription = order.getStatusSpanned(this, null)
        // When additionalInfoIAmOut is null the view keeps whatever visibility it already had.
        order.additionalInfoIAmOut?.let {
            binding.additionalInfo.show()
            binding.additionalInfo.text = StringExtension.fromHtml(it)
        }
        // A null or blank preview URL skips the request and shows the logo in place of the photo.
        val pictureUrl = order.driverPhoto?.previewUrl
        if (pictureUrl.isNullOrBlank().not()) {
            val driverPhotoView = binding.ivDriverPhoto
            // Tied to the view's lifecycle owner, so the request follows the lifetime of the photo
            // view.
            imageLoader.enqueue(
                ImageRequest
                    .Builder(driverPhotoView.context)
                    .data(pictureUrl)
                    .memoryCacheKey(pictureUrl)
                    .diskCacheKey(pictureUrl)
                    .lifecycle(driverPhotoView.findViewTreeLifecycleOwner())
                    .target(driverPhotoView)
                    .target(
                        object : Target {
                            // On success the photo replaces the logo.
                            override fun onSuccess(result: Drawable) {
                                driverPhotoView.setImageDrawable(result)
                                driverPhotoView.isVisible = true
                                binding.ivLogotype.isVisible = false
                            }

                            // While loading, the logo stands in for the photo.
                            override fun onStart(placeholder: Drawable?) {
                                driverPhotoView.isVisible = false
                                binding.ivLogotype.isVisible = true
                            }

                            // On error both the photo and the logo are hidden.
                            override fun onError(error: Drawable?) {
                                binding.ivLogotype.isVisible = false
                                driverPhotoView.isVisible = false
                            }
                        }
                    )
                    .build()
            )
        } else {
            binding.ivDriverPhoto.setInvisible()
            binding.ivLogotype.show()
        }
        // The footer shows only when a non-blank confirmation code exists.
        binding.footer.root.setVisibilityState(!order.confirmationCode?.code.isNullOrBlank())
        // The cell count follows the code length, capped at 6. "1234" gives 4 cells, "12345678"
        // gives 6, and a null code gives 0.
        binding.footer.otpView.itemCount = minOf(order.confirmationCode?.code?.length ?: 0, 6)
        binding.footer.otpView.setText(order.confirmationCode?.code)
        binding.footer.tipView.text = order.confirmationCode?.tip
    }

    /**
     * Renders a short joint trip the same way as showDriverOrder, but it builds the text with
     * buildStatusText and never shows a driver photo or a footer.
     */
    private fun showOrder(order: ShortJointTrip?) {
        if (order != null) {
            val loader = imageLoader
            // The URL comes from the driver's plate number. Any null along the chain makes it
            // null, and that takes the plain-text branch below.
            order.driver?.auto?.plateNumber?.pictureUrl?.toString().let {
                if (!it.isNullOrBlank()) {
                    val plateBitmap = runCatching {
                        loader.memoryCache
                            ?.get(MemoryCache.Key(it))
                            ?.bitmap
                            ?: loader.diskCache
                                ?.get(it)
                                ?.use { snapshot ->
                                    BitmapFactory.decodeFile(snapshot.data.toFile().path)
                                }
                    }.getOrNull()
                    runCatching {
                        // The description is the plain text with every "#plate#" token replaced by
                        // the symbols of the first painting piece, or by an empty string if there
                        // are none.
                        val statusText = order.buildStatusText(this, plateBitmap)
                        binding.orderText.text = statusText
                        binding.orderText.contentDescription =
                            statusText.toString().replace(
                                "#plate#",
                                order.driver?.auto?.plateNumber?.paintingPieces?.firstOrNull()?.symbols.orEmpty()
                            )
                    }
                    if (plateBitmap == null) {
                        runCatching {
                            if (!it.isNullOrBlank()) {
                                // The same cache keys as the lookup above, so a later trip update
                                // can draw the plate image at once.
                                loader.enqueue(
                                    ImageRequest
                                        .Builder(this@ConfirmDriverActivity)
                                        .data(it)
                                        .memoryCacheKey(it)
                                        .diskCacheKey(it)
                                        .allowHardware(true)
                                        .target(
                                            object : Target {
                                                // Redraws both the text and the description with the
                                                // loaded plate image.
                                                override fun onSuccess(result: Drawable) {
                                                    runCatching {
                                                        val statusText = order.buildStatusText(
                                                            this@ConfirmDriverActivity,
                                                            result.toBitmap()
                                                        )
                                                        binding.orderText.text = statusText
                                                        binding.orderText.contentDescription =
                                                            statusText.toString().replace(
                                                                "#plate#",
                                                                order.driver?.auto?.plateNumber?.paintingPieces?.firstOrNull()?.symbols.orEmpty()
                                                            )
                                                    }
                                                }

                                                // Draws the text without the plate image if the load
                                                // fails.
                                                override fun onError(error: Drawable?) {
                                                    runCatching {
                                                        val statusText =
                                                            order.buildStatusText(
                                                                this@ConfirmDriverActivity,
                                                                null
                                                            )
                                                        binding.orderText.text = statusText
                                                        binding.orderText.contentDescription =
                                                            statusText.toString().replace(
                                                                "#plate#",
                                                                order.driver?.auto?.plateNumber?.paintingPieces?.firstOrNull()?.symbols.orEmpty()
                                                            )
                                                    }
                                                }
                                            }
                                        )
                                        .build()
                                )
                            } else {
                                val statusText =
                                    order.buildStatusText(this@ConfirmDriverActivity, null)
                                binding.orderText.text = statusText
                                binding.orderText.contentDescription =
                                    statusText.toString().replace(
                                        "#plate#",
                                        order.driver?.auto?.plateNumber?.paintingPieces?.firstOrNull()?.symbols.orEmpty()
                                    )
                            }
                        }.onFailure {
                            // Logs any failure to build or enqueue the request and falls back to
                            // text without the image.
                            loader.logSevereError(it)
                            runCatching {
                                val statusText =
                                    order.buildStatusText(this@ConfirmDriverActivity, null)
                                binding.orderText.text = statusText
                                binding.orderText.contentDescription =
                                    statusText.toString().replace(
                                        "#plate#",
                                        order.driver?.auto?.plateNumber?.paintingPieces?.firstOrNull()?.symbols.orEmpty()
                                    )
                            }
                        }
                    }
                } else {
                    // With no plate URL the status text is built without an image.
                    runCatching {
                        val statusText = order.buildStatusText(this@ConfirmDriverActivity, null)
                        binding.orderText.text = statusText
                        binding.orderText.contentDescription =
                            statusText.toString().replace(
                                "#plate#",
                                order.driver?.auto?.plateNumber?.paintingPieces?.firstOrNull()?.symbols.orEmpty()
                            )
                    }
                }
            }
        }
        // These run even when order is null, so a short joint trip always shows the logo and never
        // the photo or the footer.
        binding.ivDriverPhoto.setInvisible()
        binding.ivLogotype.show()
        binding.footer.root.setVisibilityState(false)
    }

    /**
     * Applies the branded logo style and connects the confirm button.
     */
    override fun setupViews() {
        binding.ivLogotype.applyLogoStyle(logoStyle(appConfig()))
        binding.bConfirm.setCallbacks(
            object : TextAccentButton.OnSectionClickListener {
                // A click on any section sends the same analytics event and calls the same confirm
                // action; sectionIndex is ignored.
                override fun onSectionClick(sectionIndex: Int) {
                    analytics.trackBackGoOut()
                    viewModel.confirm()
                }
            }
        )
    }

    /**
     * UI messages are ignored on this screen.
     */
    override fun onMessage(message: UiMessage) {}

    /**
     * ORs the fullscreen and immersive flags into the current ones, so flags that are already set
     * stay set.
     */
    private fun hideSystemUi() {
        window?.decorView?.run {
            systemUiVisibility = systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    /**
     * Alerts only when the app is in the foreground and this screen is visible. The sound is
     * skipped during an active VoIP call, and the vibration is skipped during a call or while Do
     * Not Disturb is on.
     */
    private fun vibrateAlert() {
        if (AppUtils.isAppInForeground(this.applicationContext).not()) {
            return
        }
        if (!isScreenVisible()) {
            return
        }

        if (VoIpCallService.isCallActive(applicationContext).not()) {
            soundManager.play(SoundEvent.ConfirmDriver)
        }
        ContextCompat.getSystemService(this, Vibrator::class.java)
            ?.takeIf { VoIpCallService.isCallActive(applicationContext).not() }
            ?.takeIf { isDoNotDisturbOn(applicationContext).not() }
            ?.run {
                runCatching {
                    // The timings alternate between off and on, starting with off: 0 ms wait, 300
                    // on, 300 off, 300 on, 300 off. That gives two pulses over 1.2 s, and the
                    // index -1 means no repeat.
                    vibrate(VibrationEffect.createWaveform(longArrayOf(0, 300, 300, 300, 300), -1))
                }
            }
    }

    /**
     * The window and lock-screen setup runs before super.onCreate. The window feature request has
     * to come before any content is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Lets the screen appear over the lock screen and wake the display.
        setShowWhenLocked(true)
        setTurnScreenOn(true)

        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

        // Asks the system to dismiss the keyguard; a null callback means the result is not
        // observed.
        keyguardManager.requestDismissKeyguard(this, null)

        hideSystemUi()

        super.onCreate(savedInstanceState)
        binding = ConfirmDriverBinding.inflate(layoutInflater)
        // If the layout cannot be set, nothing below runs, so there are no view model
        // subscriptions and no back handler.
        if (!setLayoutSafely(binding.root)) return
        onBackPressedDispatcher.addCallback(this) {
            // Back navigation goes through ActivityNavigator instead of the default finish.
            ActivityNavigator.navigateBack(this@ConfirmDriverActivity)
        }
        setupViews()

        analytics.readOrderIntent(intent)

        // When the view model reports that there is no order, the screen closes.
        viewModel.noOrderEvent.observe(this) {
            finish()
        }
        // The finish event shows a snackbar and leaves the screen open.
        viewModel.finishEvent.observe(this) {
            showSnackbar {
                setMessage(localizedContext().getString(StringRes.snackMessage))
            }
        }
        // The confirm button and the progress indicator swap places while loading, so only one of
        // them is ever visible.
        viewModel.loading.observe(this) {
            binding.bConfirm.isInvisible = it!!
            binding.loading.isInvisible = !it
        }
        // Each notify event may play the sound and vibrate, subject to the checks in vibrateAlert.
        viewModel.notifyEvent.observe(this) {
            vibrateAlert()
        }
    }

    /**
     * Stops any alert sound. If the app is in the foreground, the device is unlocked and the top
     * activity's class name is non-empty and lacks the app package string, it opens
     * MainActivityV2.
     */
    override fun onDestroy() {
        soundManager.stop()
        if (
            AppUtils.isAppInForeground(applicationContext) &&
            AppUtils.isKeyguardLocked(applicationContext).not()
        ) {
            with(AppUtils.getTopActivityClassName(applicationContext, true)) {
                if (isNotEmpty() && contains("com.priravik.priravik").not()) {
                    startActivity(Intent(this@ConfirmDriverActivity, MainActivityV2::class.java))
                }
            }
        }
        super.onDestroy()
    }

    /**
     * Cancels any fade in progress so the new one starts from the current alpha. Offline, the
     * button is dimmed to 50% and made unclickable; online, it returns to full opacity.
     */
    override fun onConnectionChanged(isConnected: Boolean) {
        super.onConnectionChanged(isConnected)
        binding.bConfirm.animate().cancel()
        if (isConnected) {
            binding.bConfirm.isClickable = true
            binding.bConfirm.isFocusable = true
            binding.bConfirm.animate()
                .alpha(1f)
                .setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                .start()
        } else {
            binding.bConfirm.isClickable = false
            binding.bConfirm.isFocusable = false
            binding.bConfirm.animate()
                .alpha(0.5f)
                .setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                .start()
        }
    }

    /**
     * The same instance is kept in a field so that onStop can remove exactly the observer onStart
     * added.
     */
    private val stateObserver = Observer<TypedTripItem?> {
        onStateChanged(it)
    }

    override fun onStart() {
        super.onStart()
        analytics.trackGoOut()
        // observeForever is not bound to the lifecycle, so updates arrive only between onStart and
        // the removal in onStop.
        viewModel.trips.observeForever(stateObserver)
    }

    override fun onStop() {
        viewModel.trips.removeObserver(stateObserver)
        super.onStop()
    }

    /**
     * Reapplies the fullscreen flags each time the window regains focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUi()
        }
    }

    override fun getContentView(): View? {
        return binding.snackbarAnchor
    }

    companion object {
        /**
         * Does nothing during an active VoIP call, and any exception from startActivity is
         * swallowed.
         */
        fun startActivitySafely(context: Context, intent: Intent) {
            if (!VoIpCallService.isCallActive(context)) {
                runCatching { context.startActivity(intent) }
            }
        }

        /**
         * Builds an immutable PendingIntent that opens this screen for one order.
         */
        fun createPendingIntent(context: Context, orderId: String?): PendingIntent? {
            val notificationIntent = Intent(context, ConfirmDriverActivity::class.java).apply {
                // REORDER_TO_FRONT brings an existing instance forward, and NEW_TASK allows the
                // start from a non-activity context.
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("extraOrderId", orderId)
            }
            // Launch options are passed only on API 34 and higher; older versions pass null.
            val options = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ActivityOptions.makeBasic().allowBackgroundStart().toBundle()
            } else {
                null
            }
            // The request code is the order id's hashCode, so different orders get separate
            // PendingIntents. A null id gives 0, and FLAG_UPDATE_CURRENT replaces the extras of a
            // match.
            return PendingIntent.getActivity(
                context,
                orderId.hashCode(),
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                options
            )
        }

        /**
         * Starts the screen directly with the same flags and extra as createPendingIntent, and is
         * skipped during a VoIP call.
         */
        fun start(context: Context, orderId: String?) {
            startActivitySafely(
                context,
                Intent(context, ConfirmDriverActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK)
                    .apply { putExtra("extraOrderId", orderId) }
            )
        }
    }
}
