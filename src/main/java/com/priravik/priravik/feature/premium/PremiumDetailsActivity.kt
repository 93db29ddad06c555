/*
 * Shows one premium promo with its picture, its description and a single action button whose role
 * depends on sign-in state and on the promo's data. start() puts the promo and an optional message
 * into the intent and, when a source view is given, sets up a shared-element transition. onCreate
 * reads the promo, builds the toolbar and calls onDisplay. onDisplay runs again on every onStart
 * and after the login screen returns through the result launcher. The options menu adds an
 * open-link item only when the promo has a non-blank button URL.
 */
package com.priravik.priravik.feature.premium

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.transition.TransitionInflater
import android.util.Pair
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.os.BundleCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.analytics.PromoEvents
import app.applinks.AppUtils
import app.binding.CoordinatorScreenBinding
import app.res.ResourceMenu
import app.res.ResourceIds
import app.snackbar.SnackDatasetBuilder
import app.text.openOutsideApp
import app.ui.hide
import app.ui.resolveThemeAttr
import app.ui.setActionBarNavigationIcon
import app.ui.show
import app.ui.tintMenu
import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import coil.request.ImageRequest
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.struct.SharePromoResponse
import com.priravik.priravik.utils.RideTextHelper
import attrs.AttrIds
import colors.ChatColors
import javax.inject.Inject
import kotlinx.coroutines.launch
import strings.StringRes

class PremiumDetailsActivity : PremiumDetailsActivityBase() {

    /**
     * Registered in onCreate and unregistered in onDestroy; it stays null if trySetContentView
     * fails, and the sign-in click then does nothing through the safe call.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    private lateinit var binding: CoordinatorScreenBinding

    @Inject
    lateinit var promoCodeAnalytics: PromoEvents

    /**
     * Set once in onCreate from the saved state or the intent under the "promo" key; every display
     * and menu step reads it through null-safe calls, so a missing promo gives empty text and no
     * open-link item.
     */
    private var promo: SharePromoResponse? = null
    private val viewModel by viewModels<PremiumDetailsViewModel>()

    /**
     * The icon gets the same transition name that start() sets on the source view, which is what
     * pairs the two views; the move transition runs for 350 ms, eases out, and serves both exit
     * and return.
     */
    private fun setupSharedElementTransition(view: View) {
        ViewCompat.setTransitionName(binding.iconView, "image_view_transition")
        val transition = TransitionInflater.from(this)
            .inflateTransition(android.R.transition.move)
        transition.duration = 350L
        transition.interpolator = LinearOutSlowInInterpolator()
        transition.addTarget(view)
        window.sharedElementReturnTransition = transition
        window.sharedElementExitTransition = transition
    }

    /**
     * Rebuilds the image, text and button from promo and the current login state, so it can run
     * again after sign-in changes; it is called from onCreate, each onStart and the login result.
     */
    override fun onDisplay() {
        super.onDisplay()

        // orEmpty gives the image request and the text helper an empty string instead of null when
        // the promo or its fields are missing.
        val picture = promo?.picture.orEmpty()
        val description = promo?.description.orEmpty()
        binding.iconView.also { imageView ->
            val context = imageView.context
            val request = ImageRequest.Builder(context).apply {
                data(picture)
                // Both cache keys are the picture string, so repeated onDisplay calls for the same
                // picture can be served from the caches.
                memoryCacheKey(picture.toString())
                diskCacheKey(picture.toString())
            }
            imageLoader.enqueue(
                request
                    .lifecycle(imageView.findViewTreeLifecycleOwner())
                    .target(imageView)
                    .build()
            )
        }
        binding.messageView.apply {
            setText(
                RideTextHelper.withPremiumRubIconDp(
                    this@PremiumDetailsActivity,
                    description,
                    20
                ), TextView.BufferType.SPANNABLE
            )
            // The spoken description replaces the literal token in the shown text with the
            // localized premium-rubles string, so screen readers read words rather than the token.
            contentDescription =
                getText().toString().replace("#maximpremrub#", getString(StringRes.premiumRubles))
        }

        // Signed-in users get one of three cases: a share promo shows a share button, promo id
        // 1993 gets a profile button, and any other promo hides the button.
        if (isUserAuthorizedUseCase.isLoginComplete()) {
            val sharePromo = promo?.sharePromo;
            if (sharePromo != null) {
                binding.actionButton.show()
                binding.actionButton.setSectionTextValue(0, sharePromo.shareButtonText)
                binding.actionButton.setCallbacks(object :
                    TextAccentButton.OnSectionClickListener {
                    override fun onSectionClick(index: Int) {
                        // The share event is logged on each tap, before the chooser opens.
                        promoCodeAnalytics.onPromoShare(promo)
                        // A plain-text ACTION_SEND wrapped in an untitled chooser lets the user
                        // pick any app that accepts text.
                        val sendIntent: Intent = Intent().apply {
                            action = Intent.ACTION_SEND
                            type = "text/plain"
                            putExtra(
                                Intent.EXTRA_TEXT, sharePromo.shareText
                            )
                        }

                        startActivity(
                            Intent.createChooser(
                                sendIntent, null
                            )
                        )
                    }
                })
            } else if (promo?.id == 1993) {
                // The birthday check runs inside launch, so the button's visibility, label and
                // callback are set only after it returns.
                launch {
                    val hasBirthDay = viewModel.hasBirthDay();
                    // Users who already have a birthday see no button; the others are sent to
                    // their profile.
                    if (hasBirthDay) {
                        binding.actionButton.hide()
                    } else {
                        binding.actionButton.show()
                    }
                    binding.actionButton.setSectionTextValue(0,getString(
                        StringRes.goToProfile));
                    binding.actionButton.setCallbacks(object :
                        TextAccentButton.OnSectionClickListener {
                        override fun onSectionClick(index: Int) {
                            promoCodeAnalytics.onPromoBirthDay();
                            ProfileActivity.start(this@PremiumDetailsActivity)
                        }
                    })
                }
            } else {
                binding.actionButton.hide()
            }
        } else {
            // Not signed in: the button leads to the login screen
            binding.actionButton.show()
            binding.actionButton.setSectionTextValue(0, getString(StringRes.signIn));
            binding.actionButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
                override fun onSectionClick(index: Int) {
                    // When the login screen returns, onLaunchResult calls onDisplay again, so the
                    // button switches to one of the signed-in cases.
                    resultLauncher?.launch(
                        LoginActivity.createIntent(this@PremiumDetailsActivity));
                }
            })
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate and before any content is set.
        AppUtils.applyFadeTransition(this)
        super.onCreate(savedInstanceState)

        binding = CoordinatorScreenBinding.inflate(layoutInflater)
        binding.apply {
            // If the content cannot be set, onCreate stops here, with no launcher, no promo, no
            // toolbar and no display.
            if (!trySetContentView(root)) {
                return
            }

            // Registered during onCreate, as the activity result API requires registration before
            // the activity reaches STARTED.
            resultLauncher =
                registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    onLaunchResult(this@PremiumDetailsActivity, result)
                }

            // The saved state is tried first, then the launch intent; if neither has the key,
            // promo stays null.
            promo = savedInstanceState?.let {
                BundleCompat.getParcelable(it, "promo", SharePromoResponse::class.java)
            } ?: intent?.extras?.let {
                BundleCompat.getParcelable(it, "promo", SharePromoResponse::class.java)
            }

            if (promo == null) {
                finish()
            }

            // The optional message from start() is shown as a snackbar; absent or blank text shows
            // none.
            val text = intent?.extras?.getString("text")
            if (!text.isNullOrBlank()) {
                showSnackbar { buildSnackbar(text, this) }
            }

            setToolbar(cardBlock.toolbar)

            setSupportActionBar(getToolbar())

            supportActionBar?.also { actionBar ->
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setHomeButtonEnabled(true)
                actionBar.setActionBarNavigationIcon(this@PremiumDetailsActivity)
                actionBar.setHomeActionContentDescription(StringRes.homeDescription)
                actionBar.elevation = 0F
                // Falls back to the generic premium title when the promo has no name.
                actionBar.title = (promo?.name ?: getString(StringRes.premiumTitle))
            }

            setupSharedElementTransition(iconView)

            // onStart calls onDisplay again right after, so on first launch the screen is built
            // twice.
            onDisplay()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The open-link item exists only for a non-blank buttonUrl, so code that looks it up must
        // handle its absence.
        if (!promo?.buttonUrl.isNullOrBlank()) {
            menuInflater.inflate(ResourceMenu.promo_details, menu)
            menu.tintMenu(
                ContextCompat.getColor(
                    this,
                    ChatColors.menuIcon
                )
            )
        }
        return super.onCreateOptionsMenu(menu)
    }


    override fun onDestroy() {
        super.onDestroy()
        resultLauncher?.unregister()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                return true
            }

            ResourceIds.openLink -> {
                openOutsideApp(this, promo?.buttonUrl.orEmpty(), packageName)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // A null menu returns false, so no menu is shown.
        val miTintLightBlack = menu ?: return false
        super.onPrepareOptionsMenu(miTintLightBlack)

        // findItem returns null when onCreateOptionsMenu skipped inflation; otherwise the icon is
        // tinted with the theme's icon colour using SRC_IN, which keeps the icon's shape and
        // replaces its colour.
        miTintLightBlack.findItem(ResourceIds.openLink)?.let { item ->
            item.icon?.let { iconDrawable ->
                val color =
                    resolveThemeAttr(
                        AttrIds.iconTint
                    )
                iconDrawable.colorFilter =
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN)
            }
        }

        return true
    }

    /**
     * Refreshes the screen each time it becomes visible, picking up login state changed elsewhere.
     */
    override fun onStart() {
        super.onStart()
        onDisplay()
    }

    /**
     * Gives the base class the action button instead of the root view.
     */
    override fun getContentView(): View? {
        return binding.actionButton
    }

    companion object {

        /**
         * The result's code and data are ignored; any return from the login screen triggers a
         * redisplay.
         */
        private fun onLaunchResult(
            activity: PremiumDetailsActivity,
            result: ActivityResult
        ) {
            activity.onDisplay()
        }

        private fun buildSnackbar(text: String, it: SnackDatasetBuilder) {
            it.setMessage(text)
            it.setDuration(0)
        }

        fun start(
            activity: Activity,
            promo: SharePromoResponse,
            message: String?,
            transitionView: View?
        ) {
            // The keys "promo" and "text" must match those read in onCreate; a null message is
            // skipped there because it is blank.
            val intent = Intent(
                activity,
                PremiumDetailsActivity::class.java
            )
                .putExtra("promo", promo)
                .putExtra("text", message)

            // Without a transition view, options stays null and the activity starts with no
            // options bundle.
            var options: ActivityOptions? = null
            if (transitionView != null) {
                // Must equal the name that setupSharedElementTransition gives the icon, or the
                // shared element will not match.
                ViewCompat.setTransitionName(
                    transitionView,
                    "image_view_transition"
                )
                options = ActivityOptions.makeSceneTransitionAnimation(
                    activity,
                    Pair.create(
                        transitionView,
                        "image_view_transition"
                    )
                )
            }

            activity.startActivity(intent, options?.toBundle())
        }
    }
}
