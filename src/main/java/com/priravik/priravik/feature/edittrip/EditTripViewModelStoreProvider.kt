/*
 * Supplies the activity's ViewModelStore when invoked, for use wherever a store-producing function
 * is expected.
 */
package com.priravik.priravik.feature.edittrip

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class EditTripViewModelStoreProvider(
    private val activity: ComponentActivity
) : Function0<ViewModelStore?> {
    override fun invoke() = activity.viewModelStore
}
