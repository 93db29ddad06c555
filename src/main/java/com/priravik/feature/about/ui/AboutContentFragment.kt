/*
 * Fills the about screen by setting up the support action bar, showing the app name and a build
 * line that depends on the current locale, then loading the about text, legal text and link list
 * in coroutines on the fragment's lifecycleScope. The binding is set in onCreateView and used by
 * every later step, so onViewCreated and the coroutines it starts depend on that order. The about
 * text shows a shimmer placeholder until the remote string arrives. The legal text and links come
 * from the first login value emitted and are passed to AboutLinksAdapter.
 */
package com.priravik.feature.about.ui

import language.LanguageHandler
import app.ui.setActionBarNavigationIcon
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionManager
import app.ui2.ToastLinkMovementMethod
import com.priravik.tools.StringExtension
import dagger.hilt.android.AndroidEntryPoint
import databinding.AboutContentBinding
import buildconfig.BuildConfiguration
import colors.ChatColors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import icons.IconResources
import strings.StringRes
import app.strings.StringManager
import app.text.isBrowserAvailable
import debugconfig.DebugOption
import debugconfig.EventLogger
import app.login4.successData
import auth.login.GetLoginUseCase
import java.text.DateFormat
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

/**
 * Fragment that shows application information.
 */
@AndroidEntryPoint
internal class AboutContentFragment : BaseAboutContentFragment() {

    @Inject
    lateinit var getLoginUseCase: GetLoginUseCase

    @Inject
    lateinit var stringManager: StringManager

    @Inject
    lateinit var languageHandler: LanguageHandler

    @Inject
    lateinit var buildConfiguration: BuildConfiguration

    @Inject
    lateinit var debugManager: EventLogger

    /**
     * Assigned in onCreateView; since it is lateinit, reading it before that throws.
     */
    private lateinit var binding: AboutContentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AboutContentBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Custom setup for the toolbar
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)

            setActionBarNavigationIcon(
                requireContext(),
                IconResources.navigationIcon,
                ChatColors.navigationIconTint,
            )
            setTitle(StringRes.aboutTitle)
            setHomeActionContentDescription(StringRes.navigation_back)
        }

        binding.appInfo.text = buildConfiguration.appName

        // The toast link movement method is set only when a browser is available; otherwise the
        // text keeps its default movement method.
        if (isBrowserAvailable(requireContext())) {
            binding.aboutText.movementMethod = ToastLinkMovementMethod.getOrCreate(stringManager.getString(StringRes.linkToastMessage))
        }
        binding.linksList.layoutManager = object : LinearLayoutManager(requireContext()) {}

        val locale = languageHandler.getLocale()
        // Persian locales get a version line with the version code and no date, and every other
        // locale gets the build date instead.
        val fa = locale.language.equals("fa", true)
        val ru = locale.language.equals("ru", true)
        binding.buildInfo.text = if (fa) {
            // Debug builds append " QA" to the version, so version 1.2 is shown as "1.2 QA".
            val versionName = buildConfiguration.version + if (buildConfiguration.isDebug) " QA" else ""
            getString(StringRes.versionBuildFormat, versionName, buildConfiguration.versionCode().toString())
        } else {
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            calendar.setTimeInMillis(buildConfiguration.buildTimeMillis)

            // The first matching case wins, so debug builds show date and time even in Russian.
            // Russian release builds use the locale's medium date style. All others use two-digit
            // day/month then a four-digit year with US digits.
            val format: Format = when {
                buildConfiguration.isDebug -> SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US)
                ru -> DateFormat.getDateInstance(DateFormat.MEDIUM, locale)
                else -> SimpleDateFormat("dd/MM/yyyy", Locale.US)
            }
            val versionName = buildConfiguration.version + if (buildConfiguration.isDebug) " QA" else ""

            // The path and base URL line is added only when the debug option reads exactly true
            // and both values are non-blank; a null option counts as off.
            val dbgInfo = if (debugManager.readOption(DebugOption.DebugManagerAvailableOption) == true) {
                if (
                    buildConfiguration.pathParameter().isNotBlank() &&
                    buildConfiguration.baseUrl.isNotBlank()
                ) {
                    "\n" + buildConfiguration.pathParameter() + " - " + buildConfiguration.baseUrl
                } else {
                    ""
                }
            } else {
                ""
            }
            // versionDateFormat receives the version name and the formatted date, and the optional
            // debug line is appended after it on its own line.
            getString(StringRes.versionDateFormat, versionName, format.format(calendar.timeInMillis)) + dbgInfo
        }

        setupAboutText()

        // Only the first emitted login value is used, so later login changes do not refresh this
        // screen.
        lifecycleScope.launch {
            val loginData = getLoginUseCase.observeLogin().first()?.successData
            // With no login data or no legal text the string is empty, and the view is hidden.
            val legalEntity = loginData?.legalEntityText.orEmpty()
            binding.legalInformationText.isVisible = legalEntity.isNotBlank()
            binding.legalInformationText.text = legalEntity

            // Missing login data or a missing link list yields an adapter with no items, so the
            // list still gets an adapter.
            val links = loginData?.aboutApplicationLinks?.map { AboutLinksAdapter.Item(it.name, it.url) }.orEmpty()
            binding.linksList.adapter = AboutLinksAdapter(links, stringManager)
        }
    }

    private fun setupAboutText() {
        // Runs on the main dispatcher because it changes views before and after the suspending
        // remote string fetch.
        lifecycleScope.launch(Dispatchers.Main) {
            binding.shimmerAbout.isVisible = true
            binding.aboutText.isVisible = false

            val aboutText = stringManager.getRemoteString("AboutText")

            // Starting the delayed transition before the changes animates the swap from shimmer to
            // text inside contentRoot.
            TransitionManager.beginDelayedTransition(binding.contentRoot)
            binding.aboutText.text = StringExtension.fromHtml(aboutText)
            binding.shimmerAbout.isVisible = false
            binding.aboutText.isVisible = true
        }
    }
}
