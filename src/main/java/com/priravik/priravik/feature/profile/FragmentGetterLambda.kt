/*
 * Returns the same wrapped fragment on every call, acting as a no-argument producer of it.
 */
package com.priravik.priravik.feature.profile

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class FragmentGetterLambda(private val fragment: Fragment) : Lambda<Fragment>(0), Function0<Fragment> {
    public override operator fun invoke(): Fragment {
        return fragment
    }
}
