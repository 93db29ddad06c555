/*
 * Turns a Bundle's "EXTRA_RESULT" string into a NavigationResult, and passes an empty string when
 * the bundle or the key is absent.
 */
package com.priravik.priravik.feature.profile.required

import android.os.Bundle
import app.route.state.NavigationResult

object ExtraResultParser {

    fun parseResult(resultExtras: Bundle?): NavigationResult {
        val value = resultExtras?.getString("EXTRA_RESULT")
        return NavigationResult.FACTORY.fromValue(value?: "")
    }

}
