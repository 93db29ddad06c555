/*
 * Returns the activity's ViewModelStore on every call, in the lambda shape androidx ViewModelLazy
 * takes as its store producer.
 */
package com.priravik.priravik.feature.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreGetter(private val activity: ComponentActivity) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = activity.viewModelStore
}
