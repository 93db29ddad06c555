package utils

/**
 * Small helpers of the models.
 */
class CollectionUtils {
    companion object {
        /** The number, or 0 when there is none. */
        fun Int?.orZero(): Int = this ?: 0
    }
}
