package app.source

sealed interface SourceValue {
    /**
     * Equality, hashCode and toString come from value.
     */
    data class Value(val value: String) : SourceValue

    data object Empty : SourceValue
}
