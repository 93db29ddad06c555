package parameters

/**
 * A system parameter looked up across the setting sources: found in one of them (with that
 * source's name), or missing from all.
 */
sealed interface ParameterValue {
    data class Found(val key: String, val value: String, val sourceName: String) : ParameterValue

    data object Missing : ParameterValue
}

/** The parameter's text; a missing parameter reads as empty. */
fun ParameterValue.asString(): String = (this as? ParameterValue.Found)?.value.orEmpty()
