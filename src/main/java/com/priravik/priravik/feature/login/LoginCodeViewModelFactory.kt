/*
 * Builds the view model from the screen's argument Bundle.
 */
package com.priravik.priravik.feature.login

import android.os.Bundle

interface LoginCodeViewModelFactory {
    fun create(args: Bundle): LoginPhoneViewModel
}
