/*
 * Builds the cities view model from the screen's launch argument Bundle.
 */
package com.priravik.priravik.feature.cities

import android.os.Bundle

interface ViewModelFactory {
    fun create(arguments: Bundle): CitiesViewModel
}
