package com.priravik.tools.web

import android.webkit.WebViewClient

/** The app's web page client: the screens' clients extend it. */
open class WebClientEx : WebViewClient()
