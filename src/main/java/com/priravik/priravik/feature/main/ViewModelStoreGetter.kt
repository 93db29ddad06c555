package com.priravik.priravik.feature.main

import androidx.activity.p_2
import androidx.lifecycle.m1_2

class ViewModelStoreGetter(private val activity: p_2) : () -> m1_2 {

    /**
     * Read on each call, so it returns the activity's current store.
     */
    override fun invoke(): m1_2 = activity.viewModelStore
}
