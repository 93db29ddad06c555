/*
 * Callbacks the auth presenter calls on its view for auth completion, deep links and city
 * suggestions.
 */
package auth.presenter

import android.net.Uri
import app.city.model.City
import com.priravik.priravik.feature.core.BaseView

interface AuthCallbacks : BaseView {

    fun onAuth()

    fun handleDeepLink(action: String, uri: Uri?)

    fun suggestCity(city: City, fromPoint: Boolean): Boolean
}
