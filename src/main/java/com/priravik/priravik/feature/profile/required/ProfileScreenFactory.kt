/*
 * Builds a RequiredProfileViewModel from optional screen arguments.
 */
package com.priravik.priravik.feature.profile.required

import android.os.Bundle

interface ProfileScreenFactory {
    fun create(args: Bundle?): RequiredProfileViewModel
}
