package app.source

import dev.drewhamilton.poko.Poko

sealed interface SourceValue {
    /**
     * Poko generates equals, hashCode and toString from value.
     */
    @Poko
    class Value(val value: String) : SourceValue

    data object Empty : SourceValue
}
