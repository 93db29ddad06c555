/*
 * A click on any section of the login button on the signed-out feedback screen is logged to
 * support analytics, then LoginActivity is started.
 */
package com.priravik.priravik.feature.feedback

import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.login.LoginActivity

class LoginClickListener(private val activity: FeedBackActivity) : TextAccentButton.OnSectionClickListener {
    override fun onSectionClick(sectionIndex: Int) {
        activity.feedBackActivityAnalytics.onLoginFromSupport()
        activity.startActivity(LoginActivity.createIntent(activity))
    }
}
