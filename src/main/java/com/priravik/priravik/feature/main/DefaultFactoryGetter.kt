package com.priravik.priravik.feature.main

import androidx.activity.p_2
import androidx.lifecycle.l1_2

class DefaultFactoryGetter(private val activity: p_2) : () -> l1_2.c_2 {

    /**
     * Read on each call, so it returns the activity's current factory.
     */
    override fun invoke(): l1_2.c_2 = activity.defaultViewModelProviderFactory
}
