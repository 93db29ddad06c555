/*
 * Reports whether the cached profile has a birth date.
 */
package com.priravik.priravik.feature.premium

import androidx.lifecycle.ViewModel

import app.linkitems.Result
import app.profile4.GetCachedProfileInfoUseCase

import app.profile2.ProfileInfo

class PremiumDetailsViewModel(
    private val getCachedProfileInfoUseCase: GetCachedProfileInfoUseCase
) : ViewModel() {

  suspend fun hasBirthDay(): Boolean {
    // This is true only when the use case returns Result.Success holding a ProfileInfo whose birth
    // is non-blank; any other result, a null profile or a null birth yields false.
    return ((getCachedProfileInfoUseCase.invoke(false) as? Result.Success<*>)?.data as ProfileInfo?)?.birth.isNullOrBlank().not()
  }
}
