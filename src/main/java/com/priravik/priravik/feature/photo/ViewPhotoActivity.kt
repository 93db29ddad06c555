/*
 * Shows one photo full screen, opened through Launcher.launch with the URL and an optional title
 * as intent extras, plus a shared-element scene transition when a source view is given. onCreate
 * sets up the tinted up-arrow toolbar, loads the photo with Coil and shows the loading panel until
 * a result arrives. It also registers a drag listener on the draggable layout so the photo can be
 * pulled up or down. While dragging, the toolbar slides away and the background fades with
 * distance; on release the activity either finishes with its return transition or the photo,
 * background and toolbar are restored. The transition name used in launch must equal the one set
 * in setupSharedElementTransition for the shared element to match.
 */
package com.priravik.priravik.feature.photo

import android.app.Activity
import android.transition.Transition
import android.transition.TransitionInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.transition.TransitionManager
import coil.ImageLoader
import coil.request.ImageRequest
import coil.target.Target
import colors.ChatColors
import databinding.ActivityViewPhotoBinding
import icons.IconResources
import app.loader.LoaderOptions
import strings.StringRes
import app.ui.runWithStatusBarHeight

class ViewPhotoActivity : com.priravik.priravik.feature.photo.HiltViewPhotoActivity() {

    private lateinit var binding: ActivityViewPhotoBinding
    private var photoUrl: kotlin.String? = null
    private val themeConfig: LoaderOptions = LoaderOptions(false)

    fun getThemeConfig(): LoaderOptions {
        return this.themeConfig
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = ActivityViewPhotoBinding.inflate(getLayoutInflater())
        val view: android.view.View = this.binding.root
        // When setLayoutSafely reports failure, setup stops here, and nothing below is configured.
        if (!setLayoutSafely(view)) {
            return
        }
        setSupportActionBar(this.binding.toolBar)

        val supportActionBar: androidx.appcompat.app.ActionBar? = getSupportActionBar()
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)

            // SRC_IN keeps only the icon's shape and paints it in the tint colour.
            val drawable: android.graphics.drawable.Drawable? = ContextCompat.getDrawable(
                this,
                IconResources.navigationIcon
            )
            if (drawable != null) {
                drawable.setColorFilter(
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        ContextCompat.getColor(this, ChatColors.navigationIconTint),
                        BlendModeCompat.SRC_IN
                    )
                )

            }

            // The drawable may be null here; the platform then falls back to the theme's default
            // up indicator.
            supportActionBar.setHomeAsUpIndicator(drawable)
            supportActionBar.setTitle(StringRes.viewPhotoTitle)

            val title: kotlin.String
            // The title text is only shown when the extra is present; otherwise it is set to an
            // empty string.
            val stringExtra: kotlin.String? = getIntent()?.getStringExtra("extra_title")
            if (stringExtra != null) {
                supportActionBar.setDisplayShowTitleEnabled(true)
                title = stringExtra
            } else {
                title = ""
            }

            supportActionBar.setTitle(title)
        }
        val loadingPanel: com.priravik.feature.widget.PriravikProgressBar = this.binding.loadingPanel
        // The loading panel is visible before the request starts; the target's onStart makes it
        // visible again.
        loadingPanel.setVisibility(android.view.View.VISIBLE)
        val dragListener: DraggableCoordinatorLayout.ViewDragListener = object : DraggableCoordinatorLayout.ViewDragListener {
            // startTop is taken at capture so distance is measured from where the drag began.
            // shouldDismiss is recomputed on every move, so dragging back under the threshold
            // cancels the dismissal.
            var startTop: Int = 0
            var shouldDismiss: Boolean = false

            override fun onViewDragStart(view: android.view.View, pointerId: Int) {
                this.startTop = view.getTop()
                this.shouldDismiss = false
                val toolBar: androidx.appcompat.widget.Toolbar = binding.toolBar
                // Cancelling first stops a restore animation from an earlier release from fighting
                // the hide animation.
                toolBar.animate().cancel()
                // The toolbar slides up by its own height and fades out after a 150 ms delay.
                toolBar.animate()
                    .translationY(toolBar.getHeight().toFloat() * -1.0f)
                    .alpha(0.0f)
                    .setDuration(200)
                    .setInterpolator(androidx.interpolator.view.animation.FastOutLinearInInterpolator())
                    .setStartDelay(150)
                    .start()
            }

            override fun onViewPositionChanged(view: android.view.View, left: Int, top: Int, dx: Int, dy: Int) {
                // Dismiss once dragged further than a quarter of the view's height
                this.shouldDismiss = view.getHeight() / 4 < Math.abs(this.startTop - top)
                val background: android.graphics.drawable.Drawable? =
                    binding.draggableLayout.getBackground()
                // Only the RGB of the current background is reused and the alpha is replaced, so
                // the colour stays the same across moves. A non-colour background falls back to
                // the constant.
                val intValue: Int =
                    if (background is android.graphics.drawable.ColorDrawable) {
                        background.getColor()
                    } else {
                        -16777216
                    }
                // Background fades out with the drag distance
                binding.draggableLayout.setBackgroundColor(
                    android.graphics.Color.argb(
                        ((1.0f - ((Math.abs(
                            (this.startTop - top).toFloat()
                        ) / view.getHeight())) * 255.0f) + 0.5f).toInt(),
                        android.graphics.Color.red(intValue),
                        android.graphics.Color.green(intValue),
                        android.graphics.Color.blue(intValue)
                    )
                )
            }

            override fun onViewReleased(view: android.view.View, xvel: Float, yvel: Float) {
                // The decision comes from the last position change before release.
                if (this.shouldDismiss == true) {
                    finishWithTransition()
                    return
                }
                // The transition animates the next layout pass. requestLayout at the end lets the
                // layout put the photo back at its laid-out position, so it glides back instead of
                // jumping.
                TransitionManager.beginDelayedTransition(this@ViewPhotoActivity.binding.draggableLayout)
                val background: android.graphics.drawable.Drawable? =
                    binding.draggableLayout.getBackground()
                val intValue: Int =
                    if (background is android.graphics.drawable.ColorDrawable) {
                        background.getColor()
                    } else {
                        -16777216
                    }
                // Full opacity returns while the RGB read from the background is kept.
                binding.draggableLayout.setBackgroundColor(
                    android.graphics.Color.argb(
                        255,
                        android.graphics.Color.red(intValue),
                        android.graphics.Color.green(intValue),
                        android.graphics.Color.blue(intValue)
                    )
                )
                binding.draggableLayout.requestLayout()
                val toolBar: androidx.appcompat.widget.Toolbar = binding.toolBar
                toolBar.animate().cancel()
                // This reverses the drag-start animation, with the same duration and delay.
                toolBar.animate().translationY(0.0f)
                    .alpha(1.0f)
                    .setDuration(200)
                    .setInterpolator(androidx.interpolator.view.animation.LinearOutSlowInInterpolator())
                    .setStartDelay(150)
                    .start()
            }
        }
        this.binding.draggableLayout.setViewDragListener(dragListener)
        // Only the photo can be dragged. It has to be a direct child of draggableLayout, or
        // addAllowedChild throws.
        this.binding.draggableLayout.addAllowedChild(this.binding.photo)

        val photo: android.widget.ImageView = this.binding.photo
        val loadingPanel2: com.priravik.feature.widget.PriravikProgressBar = this.binding.loadingPanel
        // The URL is null when the extra is missing; it then becomes the request data and both
        // cache keys are null.
        this.photoUrl = getIntent()?.getStringExtra("extra_photo_source_url")
        val imageLoader: ImageLoader = this.imageLoader
        val obj: Any? = this.photoUrl
        val context: android.content.Context = photo.getContext()
        val builder: ImageRequest.Builder = ImageRequest.Builder(
            context
        )
        builder.data(obj)
        // Keying both caches by the URL string makes repeat views of the same URL share their
        // cache entries.
        builder.memoryCacheKey(if (obj != null) obj.toString() else null)
        builder.diskCacheKey(if (obj != null) obj.toString() else null)
        // In Coil the later target call replaces the ImageView target, so this object alone gets
        // the results and sets the drawable on the photo itself.
        val additionalTargetListener: Target = object : Target {
            override fun onSuccess(drawable: android.graphics.drawable.Drawable) {
                photo.setImageDrawable(drawable)
                photo.setVisibility(android.view.View.VISIBLE)
                loadingPanel2.setVisibility(android.view.View.GONE)
            }

            override fun onStart(drawable: android.graphics.drawable.Drawable?) {
                photo.setVisibility(android.view.View.GONE)
                loadingPanel2.setVisibility(android.view.View.VISIBLE)
            }

            // On failure both the panel and the photo are hidden, leaving only the background.
            override fun onError(drawable: android.graphics.drawable.Drawable?) {
                loadingPanel2.setVisibility(android.view.View.GONE)
                photo.setVisibility(android.view.View.GONE)
            }
        }
        imageLoader.enqueue(
            builder
                .lifecycle(
                    photo.findViewTreeLifecycleOwner()
                )
                .target(photo)
                .target(additionalTargetListener)
                .build()
        )

        setupSharedElementTransition(photo)
        val window: android.view.Window? = getWindow()
        if (window != null) {
            // Translucent system bars let the content draw behind them, which is why the toolbar
            // is given a top margin below.
            window.setFlags(
                android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            )
        }

        // The height passed to the callback becomes the toolbar's top margin, keeping it clear of
        // the status bar.
        runWithStatusBarHeight(
            this.binding.toolBar
        ) { applyToolbarTopMargin(it) }
    }

    private fun finishWithTransition() {
        // With a scene transition, this plays the shared-element return transition before closing;
        // otherwise the activity just finishes.
        finishAfterTransition()
    }

    private fun applyToolbarTopMargin(topMargin: Int) {
        val toolBar: androidx.appcompat.widget.Toolbar = this.binding.toolBar
        // The cast assumes the toolbar's parent gives it margin layout params; any other kind
        // throws ClassCastException.
        val params: android.view.ViewGroup.MarginLayoutParams =
            toolBar.getLayoutParams() as android.view.ViewGroup.MarginLayoutParams
        params.topMargin = topMargin
        toolBar.setLayoutParams(params)
    }

    private fun setupSharedElementTransition(view: View) {
        // This name must equal the one launch gives the source view, or the shared element does
        // not pair up.
        ViewCompat.setTransitionName(this.binding.photo, "view_photo_view_transition");
        val inflateTransition =
            TransitionInflater.from(this).inflateTransition(android.R.transition.move);
        val transition: Transition = inflateTransition;
        transition.setDuration(350);
        transition.setInterpolator(androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        // addTarget limits the move transition to the view passed in, which here is the photo, for
        // both return and exit.
        transition.addTarget(view);
        getWindow().setSharedElementReturnTransition(transition);
        getWindow().setSharedElementExitTransition(transition);
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): kotlin.Boolean {
        val itemId: kotlin.Int = item.getItemId()
        // Up navigation closes with the transition, and the item is still handed to super.
        if (itemId == android.R.id.home) {
            finishWithTransition()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object Launcher {

        fun launch(
            activity: Activity?,
            url: kotlin.String,
            title: kotlin.String?,
            transitionView: android.view.View?
        ) {
            // With no activity, nothing is launched.
            if (activity == null) {
                return
            }
            var activityOptions: android.app.ActivityOptions? = null
            val intent: android.content.Intent = android.content.Intent(
                activity,
                ViewPhotoActivity::class.java
            )
            intent.putExtra("extra_photo_source_url", url)
            intent.putExtra("extra_title", title)

            // With no source view, the bundle stays null and the activity opens with no scene
            // transition.
            if (transitionView != null) {
                // The caller's view gets the shared name too, so it pairs with the photo in the
                // new activity.
                ViewCompat.setTransitionName(
                    transitionView,
                    "view_photo_view_transition"
                )
                activityOptions = android.app.ActivityOptions.makeSceneTransitionAnimation(
                    activity,
                    android.util.Pair.create(transitionView, "view_photo_view_transition")
                )
            }
            if (activity != null) {
                val bundle: android.os.Bundle? = (if (activityOptions != null) activityOptions.toBundle() else null)
                activity.startActivity(intent, bundle)
            }
        }
    }
}
