/*
 * Routes an auth link: a logged-in user goes to MainActivityV2, anyone else to LoginActivity
 * prefilled with the link's phone and promocode parameters; the proxy then finishes either way.
 */
package com.priravik.priravik.utils.applinks

import android.content.Intent
import android.os.Bundle
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.MainActivityV2
import app.logging3.logWarning

class LoginProxyActivity : LoginProxyActivityBase() {

    private fun getPhoneParam(): String? {
        val paramPhone = intent?.data?.getQueryParameter("phone")
        // The phone is kept only if every character is a digit, so 79001234567 passes and +7 900
        // gives null; return null inside the inline takeIf lambda exits getPhoneParam itself.
        return paramPhone?.takeIf { phone ->
            for (c in phone) {
                if (!c.isDigit()) return null
            }

            true
        }
    }

    private fun getPromoCodeParam(): String? {
        return intent?.data?.getQueryParameter("promocode")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isAuthorized = isUserAuthorizedUseCase.isLoginComplete()

        if (isAuthorized) {
            logWarning("User already authorized. Starting MinActivity...")
            startActivity(Intent(this, MainActivityV2::class.java))
        } else {
            val phone = getPhoneParam()
            val promoCode = getPromoCodeParam()

            logWarning("User isn't authorized. Starting LoginActivity with phone=[$phone]")
            val loginActivityIntent = LoginActivity.createIntent(
                this,
                phone = phone,
                promoCode = promoCode
            )
            LoginActivity.launch(this, loginActivityIntent)
        }

        // finish runs on both branches, so the proxy does not stay behind the screen it started.
        finish()
    }
}
