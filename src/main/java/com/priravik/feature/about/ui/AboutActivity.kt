package com.priravik.feature.about.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.viewModels
import com.priravik.priravik.R
import colors.ChatColors
import androidx.core.content.ContextCompat
import databinding.AboutBinding
import icons.IconResources
import app.logging3.logSevereError
import app.messages.MessageListener
import app.messages.UiMessage
import strings.StringRes
import app.ui.setActionBarNavigationIcon
import app.ui.tintMenu

open class AboutActivity : BaseActivity(), MessageListener {

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }

    enum class PageType { ABOUT, COPYRIGHT }

    private val viewModel by viewModels<CopyrightViewModel>()

    private lateinit var binding: AboutBinding

    /**
     * Null until the first page is shown, and while null the menu hides both switch items.
     */
    private var currentPage: PageType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AboutBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }

        setSupportActionBar(binding.appBar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setActionBarNavigationIcon(this, IconResources.navigationIcon, ChatColors.navigationIconTint)
        supportActionBar?.setTitle(StringRes.aboutTitle)

        // Runs on every create, so the screen always opens on the about page.
        showAboutContent()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_about, menu)
        menu.tintMenu(ContextCompat.getColor(this, ChatColors.navigationIconTint))
        val copyrightMenuItem = menu?.findItem(R.id.actionCopyright)
        val aboutMenuItem = menu?.findItem(R.id.actionAbout)
        if (viewModel.getCopyright().isNotBlank()) {
            when(currentPage) {
                PageType.ABOUT -> {
                    copyrightMenuItem?.isVisible = true
                    aboutMenuItem?.isVisible = false
                }
                PageType.COPYRIGHT -> {
                    copyrightMenuItem?.isVisible = false
                    aboutMenuItem?.isVisible = true
                }
                null -> {
                    copyrightMenuItem?.isVisible = false
                    aboutMenuItem?.isVisible = false
                }
            }
        } else {
            copyrightMenuItem?.isVisible = false
            aboutMenuItem?.isVisible = false
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow closes the screen and consumes the event.
            android.R.id.home -> {
                finish()
                return true
            }
            // The page items fall through to the superclass result instead of returning true.
            R.id.actionCopyright -> showCopyrightContent()
            R.id.actionAbout -> showAboutContent()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showAboutContent() {
        runCatching {
            supportActionBar?.show()
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, AboutContentFragment())
                .commit()
            // Set before invalidating, so the rebuilt menu reflects the new page.
            currentPage = PageType.ABOUT
            invalidateOptionsMenu()
        }.onFailure {
            logSevereError(it)
            Toast.makeText(applicationContext, stringManager.getString(StringRes.errorMessage), Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun showCopyrightContent() {
        runCatching {
            if (viewModel.getCopyright().isNotBlank()) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, AboutFragment())
                    .commit()
                currentPage = PageType.COPYRIGHT
                invalidateOptionsMenu()
            }
        }.onFailure {
            logSevereError(it)
            Toast.makeText(applicationContext, stringManager.getString(StringRes.errorMessage), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onMessage(type: UiMessage) {
        // Incoming UI messages are passed to the dialog helper with this activity as host.
        displayPushDialogHelper.show4(this, type)
    }
}
