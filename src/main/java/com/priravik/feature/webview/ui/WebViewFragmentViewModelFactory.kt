/*
 * Creates the view model from a fragment arguments bundle that may be null.
 */
package com.priravik.feature.webview.ui

import android.os.Bundle

interface WebViewFragmentViewModelFactory {

    fun create(arguments: Bundle?) : WebViewFragmentViewModel
}
