/*
 * Shows a screen that hosts a RequiredProfileFragment for a list of required profile fields passed
 * in the intent extras. The screen finishes when those extras are missing or when the fragment
 * reports completion or close. Dependencies are injected through a profile subscription created
 * from the app component. Analytics records when the screen is shown and when it is completed.
 * Callers build the intent with createIntent, whose bundle must hold the list under
 * "required_fields_extra". Back presses are offered to the hosted fragment first.
 */
package com.priravik.priravik.feature.profile

import analytics.ProfileAnalytics
import android.content.Context
import android.content.Intent
import android.os.Bundle
import base.BaseActivity
import com.priravik.base.R
import com.priravik.priravik.struct.RequiredProfileField
import databinding.ActivityRequiredProfileBinding
import di.ProfileSubscription
import fragments.RequiredProfileFragment
import javax.inject.Inject
import modules.ProfileSubscriptionCallback
import navigation.BackPressHandler
import utils.DimenUtils

class RequiredProfileActivity : BaseActivity() {
    private lateinit var binding: ActivityRequiredProfileBinding

    private var profileSubscription: ProfileSubscription? = null

    @Inject
    protected lateinit var profileAnalytics: ProfileAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityRequiredProfileBinding.inflate(layoutInflater)
        val root = binding.root

        // When the content view cannot be set, the rest of the setup is skipped.
        if (!trySetContentView(root)) {
            return
        }

        initToolbar(binding.toolbarLayout.toolbar)
        setSupportActionBar(toolbar)

        val actionBar = this.supportActionBar
        if (actionBar != null) {
            // Adds 16 dp of padding on the toolbar's left and right, and none on top or bottom.
            toolbar?.setPadding(DimenUtils.dpToPx(this, 16), 0 , DimenUtils.dpToPx(this, 16), 0)
            actionBar.t(false)
            actionBar.u(true)
            actionBar.D(R.string.profile)
        }
        // The intent extras are read, also when the activity is recreated. If they lack
        // "required_fields_extra", the screen finishes.
        val extras = this.intent.extras
        if (extras == null) {
            finish()
        } else {
            val requiredFields = extras.getParcelableArrayList<RequiredProfileField>("required_fields_extra")
            if (requiredFields != null) {
                showRequiredFields(requiredFields)
            } else {
                finish()
            }
        }
    }

    private fun showRequiredFields(requiredFields: ArrayList<RequiredProfileField>) {
        // The "shown" event is tracked before the transaction, so it is recorded even if adding
        // the fragment fails.
        profileAnalytics.trackRequiredProfileShown()
        try {
            val ft = supportFragmentManager.beginTransaction()
            val fragment = RequiredProfileFragment.newInstance(
                fields = requiredFields,
                isRequired = true,
                isStandalone = true,
                listener = object :
                RequiredProfileFragment.Listener {
                override fun onClose() {
                    // Inside the anonymous object, this is the listener, so closing follows the
                    // same path as completing: it tracks completion and finishes.
                    this.onComplete();
                }

                override fun onFieldsChanged(isEmpty: Boolean) {
                }

                override fun onError() {
                }

                override fun onComplete() {
                    profileAnalytics.trackRequiredProfileCompleted()
                    finish()
                }
            })
            ft.q(R.id.fragment_container, fragment)
            ft.j()
        } catch (e: Throwable) {
        }
    }

    override fun injectDependencies() {
        super.injectDependencies()

        // The subscription is built only when appComponent is not null; otherwise no injection
        // takes place.
        profileSubscription = appComponent?.plus(ProfileSubscriptionCallback(this))
        profileSubscription?.inject(this)
    }

    override fun onBackPressed() {
        val curFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // The current fragment may keep the screen open
        if (curFragment is BackPressHandler && !curFragment.isBackAllowed()) {
            return
        }
        super.onBackPressed()
    }

    companion object IntentFactory {
        /**
         * A null bundle gives an intent with no extras, and the activity finishes at once when
         * started with it.
         */
        fun createIntent(context: Context, fields: Bundle?): Intent {
            val intent = Intent(context, RequiredProfileActivity::class.java)
            fields?.let {
                intent.putExtras(it)
            }
            return intent
        }
    }
}
