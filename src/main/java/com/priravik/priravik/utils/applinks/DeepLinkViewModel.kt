/*
 * Holds the latest deep link Uri for observers; posting replaces it, and clearing sets null, which
 * observers also receive.
 */
package com.priravik.priravik.utils.applinks

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.feature.core.BaseViewModel

class DeepLinkViewModel : BaseViewModel() {

    private val mutableDeepLink = MutableLiveData<Uri>()
    val deepLink: LiveData<Uri> = mutableDeepLink

    fun postDeepLink(uri: Uri) {
        // Assigning value directly means this must run on the main thread.
        mutableDeepLink.value = uri
    }

    fun clearDeepLink() {
        mutableDeepLink.value = null
    }
}
