/*
 * Declares a suspending save of mandatory profile fields and a StateFlow to observe them.
 */
package app.actions

import app.profile.MandatoryProfileFieldDto
import kotlinx.coroutines.flow.StateFlow

interface ResultsSource {

    suspend fun saveResults(value: List<MandatoryProfileFieldDto>)

    fun get(): StateFlow<List<MandatoryProfileFieldDto>>
}
