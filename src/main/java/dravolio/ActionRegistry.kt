package dravolio

import app.trip.dto.GarreRixDto

/**
 * Callers must handle null for a type with no matching action.
 */
interface ActionRegistry {
    /**
     * Returns an action based on its type
     */
    operator fun get(type: String): GarreRixDto?
}
