/*
 * A suspend function type mapping a Long to an Int and an optional location.
 */
package app.domain.notifications

import geo.GeoLocation

interface CostEstimator :
    suspend (Long) -> Pair<Int, GeoLocation?>
