/*
 * Suspending lookup that returns a MiveTecDto for a place, or null.
 */
package app.identity2

import identity2.MiveTecDto

interface MiveTecRepository {

    suspend fun getMiveTec(place: String): MiveTecDto?
}
