/*
 * Shows a tariff's description as HTML in a WebView, with the text coming from a view model built
 * from the class and carrier ids in the launch intent. onCreate inflates the layout and builds an
 * HTML template from the theme's background and text colors. It then sets up the toolbar and
 * observes the description. Each non-blank value is placed into the template, with a right-to-left
 * direction attribute when the layout is RTL.
 */
package com.priravik.priravik.feature.tariffs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.AndroidEntryPoint
import app.binding.WebViewBinding
import app.ui.setActionBarNavigationIcon
import attrs.AttrIds
import javax.inject.Inject
import strings.StringRes

@AndroidEntryPoint
class TariffDescriptionActivity : Hilt_TariffDescriptionActivity() {

    companion object {
        private const val TARIFF_KEY = "tariff"
        private const val CARRIER_KEY = "carrier"
        /**
         * Puts both ids into the intent as extras, which the view model factory below reads back.
         */
        fun start(context: Context, classId: Int, carrierId: Int) {
            Intent(context, TariffDescriptionActivity::class.java).apply {
                putExtra(TARIFF_KEY, classId)
                putExtra(CARRIER_KEY, carrierId)
            }.also {
                context.startActivity(it)
            }
        }
    }

    @Inject lateinit var viewModelFactory: TariffDescriptionViewModelFactory
    private val tariffDescriptionViewModel: TariffDescriptionViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                viewModelFactory.create(
                    intent.getIntExtra(TARIFF_KEY, -1),
                    intent.getIntExtra(CARRIER_KEY, -1),
                ) as T
        }
    }

    private var backgroundHexColor = ""
    private var textHexColor = ""
    /**
     * Filled by loadThemeColors with a format template: slot 1 takes the direction attribute and
     * slot 2 takes the body.
     */
    private var htmlText = ""
    private lateinit var binding: WebViewBinding

    override fun initViews() {
        super.initViews()

        setToolbar(binding.includedPanel.toolbar)
        setSupportActionBar(getToolbar())

        val bar = supportActionBar
        if (bar != null) {
            bar.setHomeButtonEnabled(true)
            bar.setDisplayHomeAsUpEnabled(true)
            bar.setActionBarNavigationIcon(this)
            bar.setHomeActionContentDescription(StringRes.screenHomeDescription)
            bar.setTitle(StringRes.screenTitle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebViewBinding.inflate(layoutInflater)
        // If setting the content view fails, the colors, toolbar and observer are never set up.
        if (!trySetContentView(binding.root)) return

        // Runs before the observer is registered so that htmlText is ready when the first
        // description arrives.
        loadThemeColors()
        initViews()
        tariffDescriptionViewModel.description.observe(this, ::displayTariffDescription)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun getContentView(): View? = binding.webView

    private fun displayTariffDescription(description: String) {
        // A blank description leaves whatever the WebView last showed.
        if (description.isBlank()) return

        val isRtl = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        // For example, in an RTL layout the body tag becomes <body dir="rtl" style=...> with the
        // description inside it.
        binding.webView.loadDataWithBaseURL(
            null, String.format(htmlText, if (isRtl) "dir=\"rtl\"" else "", description), "text/html",
            "utf-8", null
        )
    }

    private fun loadThemeColors() {
        val typedValue = TypedValue()
        val theme = theme
        theme.resolveAttribute(AttrIds.backgroundColor, typedValue, true)
        // Drops the first two hex digits, the alpha byte: 0xFF112233 gives "ff112233", which
        // becomes "112233".
        backgroundHexColor = Integer.toHexString(typedValue.data).substring(2)
        theme.resolveAttribute(AttrIds.textColor, typedValue, true)
        textHexColor = Integer.toHexString(typedValue.data).substring(2)
        htmlText =
            "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head>" +
                    "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />" +
                    "</head><body %1\$s style=\"background-color:#" + backgroundHexColor +
                    ";padding: 12; color:#" + textHexColor + "\">%2\$s</body></html>"
    }
}
