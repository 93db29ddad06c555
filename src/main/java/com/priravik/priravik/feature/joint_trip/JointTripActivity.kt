/*
 * Hosts a flow that swaps one fragment container between a route search screen and a results
 * screen, restyling the bar colours and the toolbar title for each. The view model decides what
 * appears: a pointsDate pair opens the search screen, a searchResults pair opens the results
 * screen, and a message value launches onboarding. Each fragment gets a callback that switches to
 * the other screen, so control alternates between showSearchResults and showPoints. onCreate
 * installs the binding and toolbar before it registers the observers and passes the launch intent
 * to the view model.
 */
package com.priravik.priravik.feature.joint_trip

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.MenuItem
import androidx.activity.viewModels
import app.res.AnimationResources
import binding.JointTripBinding
import com.google.android.material.appbar.MaterialToolbar
import com.priravik.priravik.feature.onboarding.OnboardingActivity
import com.priravik.priravik.struct.JointTripInfo
import app.routepoint.RoutePoint
import strings.StringRes
import attrs.AttrIds
import ui.ToolbarHost
import app.ui.resolveThemeAttr
import app.ui.setActionBarNavigationIcon
import app.ui.setVisibilityState
import app.res.ResourceIds
import java.util.Date

class JointTripActivity : JointTripBaseActivity(), ToolbarHost {

    /**
     * Assigned in onCreate; setContentAlpha reads it, so calling that earlier throws.
     */
    private lateinit var binding: JointTripBinding

    /**
     * Scoped to this activity, so it survives configuration changes while observers are registered
     * again in each onCreate.
     */
    private val viewModel: JointTripViewModel by viewModels()

    //  -------------------------------------------------------------
    //                  MVVM
    //  -------------------------------------------------------------

    private fun startOnboarding(type: String) {
        // Runs once per value emitted by viewModel.message, and this activity stays underneath.
        startActivity(OnboardingActivity.createIntent(this@JointTripActivity, type))
    }

    //  -------------------------------------------------------------
    //                      Поиск попутчиков
    //  -------------------------------------------------------------

    private fun showSearchResults(points: List<RoutePoint>?, date: Date?, animate: Boolean = true) {
        // any failure while switching the screen is ignored
        runCatching {
            // Resolved from the current theme on every switch; the same colour goes to both system
            // bars and the toolbar so they match.
            val color = resolveThemeAttr(AttrIds.searchScreenColor)

            window?.statusBarColor = color
            window?.navigationBarColor = color

            getToolbar()?.setBackgroundColor(color)

            (getToolbar() as? MaterialToolbar)?.isTitleCentered = true
            supportActionBar?.apply {
                // The whole title is bold at 1.2x size because both spans run from 0 to the text
                // length.
                run {
                    val titleText = stringManager.getString(StringRes.searchTitle)
                    val spannable = SpannableString(titleText)
                    spannable.setSpan(RelativeSizeSpan(1.2f), 0, titleText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(StyleSpan(Typeface.BOLD), 0, titleText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    title = spannable
                }
                // Clears any date subtitle left by the results screen.
                subtitle = null
            }

            supportFragmentManager.beginTransaction().apply {
                // When animate is false the fragment is replaced with no transition.
                if (animate) {
                    setCustomAnimations(AnimationResources.searchEnter, AnimationResources.searchExit)
                }
                // Nothing is added to the back stack, so Back leaves the activity rather than
                // returning to the previous screen.
                replace(
                    ResourceIds.fragmentContainer,
                    JointTripFragment.newInstance(
                        points = points,
                        date = date,
                        callbacks = object : PointsSelectionListener {
                            override fun onRoutePointsSelected(points: List<RoutePoint?>?, date: Date?) {
                                // Null entries from the fragment are dropped, so [A, null, B]
                                // becomes [A, B]; a null list stays null.
                                showPoints(points?.filterNotNull(), date)
                            }
                        }
                    )
                )
            }.commit()
        }
    }

    //  -------------------------------------------------------------
    //       Отображение результатов поиска попутчиков
    //  -------------------------------------------------------------

    private fun showPoints(points: List<RoutePoint>?, date: Date?) {
        // any failure while switching the screen is ignored
        runCatching {
            val color = resolveThemeAttr(AttrIds.resultsScreenColor)

            window?.statusBarColor = color
            window?.navigationBarColor = color

            getToolbar()?.setBackgroundColor(color)

            // Names come from the first and last points: "North" and "South" give "North - South",
            // and one point gives "X - X".
            val district0 = points?.firstOrNull()?.pointData?.placeName
            val district1 = points?.lastOrNull()?.pointData?.placeName
            (getToolbar() as? MaterialToolbar)?.isTitleCentered = false
            supportActionBar?.apply {
                title =
                    if (!district0.isNullOrEmpty() || !district1.isNullOrEmpty()) {
                        "${district0 ?: ""} - ${district1 ?: ""}"
                    } else {
                        stringManager.getString(StringRes.resultsTitle)
                    }
                subtitle = viewModel.formatDate(this@JointTripActivity, date)
            }

            supportFragmentManager.beginTransaction().apply {
                // This screen always animates, unlike the search screen.
                setCustomAnimations(AnimationResources.resultsEnter, AnimationResources.resultsExit)
                replace(
                    ResourceIds.fragmentContainer,
                    ResultsJointTripFragment.newInstance(
                        points,
                        date,
                        object : JointTripCallback {
                            override fun onRoutePointsSelected(points: List<RoutePoint?>?, date: Date?) {
                                showSearchResults(points?.filterNotNull(), date)
                            }

                            override fun onTripInfoReceived(info: JointTripInfo) {
                                // Trip details open in a new activity while this one stays.
                                JointTripInfoActivity.start(this@JointTripActivity, info)
                            }

                            override fun onIntentReceived(intent: Intent?) {
                                // This activity closes before the intent from the fragment is
                                // started, so the new screen replaces it.
                                finish()

                                startActivity(intent)
                            }
                        }
                    )
                )
            }.commit()
        }
    }

    //  -------------------------------------------------------------
    //                  ToolbarHost
    //  -------------------------------------------------------------

    override fun setToolbarVisible(visible: Boolean) {
        getToolbar()?.run {
            setVisibilityState(visible)
        }
    }

    override fun setToolbarTitle(title: CharSequence?) {
        getToolbar()?.setTitle(title)
    }

    override fun setContentAlpha(alpha: Float) {
        binding.content.alpha = alpha
    }

    //  -------------------------------------------------------------
    //                 Активити
    //  -------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = JointTripBinding.inflate(layoutInflater)
        val root = binding.root
        // If the layout cannot be set, onCreate stops here: no toolbar, no observers and no intent
        // handling.
        if (!setLayoutSafely(root)) return

        setToolbar(binding.toolbar)
        setSupportActionBar(getToolbar())

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setActionBarNavigationIcon(this@JointTripActivity)
            // The resource title is overwritten at once with an empty string, so nothing shows
            // until a screen sets its title.
            setTitle(StringRes.initialTitle)
            title = ""
        }

        // Each emitted pair replaces the container; a null pair passes null points and a null
        // date.
        viewModel.pointsDate.observe(this) { pair ->
            showSearchResults(pair?.first, pair?.second)
        }
        viewModel.searchResults.observe(this) { pair ->
            showPoints(pair?.first, pair?.second)
        }
        viewModel.message.observe(this) { type ->
            startOnboarding(type)
        }
        // Called after the observers are registered.
        viewModel.handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents that arrive while the activity runs go through parseIntent, not handleIntent.
        viewModel.parseIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow acts like Back, but the method still returns the superclass result.
            android.R.id.home -> onBackPressedDispatcher.onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun getToolbarHeight(): Int {
        // Returns 0 when there is no toolbar and also before the toolbar has been measured.
        return getToolbar()?.measuredHeight ?: 0
    }

    companion object {
        fun createIntent(
            context: Context,
            points: List<RoutePoint>?,
            date: Date?,
            showResults: Boolean = false
        ): Intent {
            val intent = Intent(context, JointTripActivity::class.java)
            // Wrapped in an ArrayList so the Serializable overload of putExtra applies; null
            // points are stored as null.
            intent.putExtra("extraPoints", points?.let { ArrayList(it) })
            intent.putExtra("extraDate", date)
            // Defaults to false when the caller does not ask for results.
            intent.putExtra("extraShowSearchResults", showResults)
            return intent
        }

        fun start(context: Context, intent: Intent?) {
            // A null intent is ignored and nothing starts.
            if (intent == null) return
            context.startActivity(intent)
        }
    }

}
