/*
 * Builds a chat view model for the given launching intent.
 */
package com.priravik.priravik.feature.chat

import android.content.Intent

interface ChatActivityViewModelFactory {

  fun create(intent: Intent): ChatActivityViewModel
}
